// Stand-in for the app store's in-app billing service, which can't be had here. It answers
// unpaid: nothing is owned and every purchase is declined, until a test sets it paid.
package store.billing;

public class StoreBilling {
    private static boolean paid;

    /** For tests only: makes the store answer paid (or unpaid again). The app never calls it. */
    public static void setPaidForTests(boolean value) {
        paid = value;
    }

    public static boolean isOwned(String product) {
        return paid;
    }

    public static boolean purchase(String product) {
        return paid;
    }
}
