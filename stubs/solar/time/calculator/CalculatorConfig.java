// Stand-in for the solar.time.calculator library's CalculatorConfig (only the level that Axis reads).
package solar.time.calculator;

public class CalculatorConfig {

	public static int level;
}
