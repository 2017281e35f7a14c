/*
 * Turns an ad response into an ad view provider. create() picks a custom provider or a factory
 * with a checked format and size index. createView() then picks the format for the given pixel
 * size, builds a key from the format, size and placement, fixes up the image URL and lets the
 * AdFormat build the view.
 */
package com.appbrain.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.appbrain.util.ImageDimension;
import com.appbrain.util.ImageUrls;

/**
 * The AdViewFactory class holds all data necessary to create an ad view.
 */
public final class AdViewFactory extends AdViewProvider {
    final Context context;
    final BannerRequest adRequest;
    final AdData adData;
    private final int sizeIndex;
    private final AdFormat fmt;
    private final int formatId;
    private final boolean centered;

    static AdViewProvider create(Context context, BannerRequest request, AdResponse response) {
        if (response == null) {
            return null;
        }
        if (response.isCustom()) {
            return CustomAdViewProvider.create(context, request, response);
        }
        AdData data = response.getAd();
        if (data == null) {
            return null;
        }
        int format = request.getFormat();
        boolean hasImage = !TextUtils.isEmpty(data.imageUrl);
        // A format outside 0..3, or one needing an image when the ad has none, falls back to the
        // default for hasImage. For example, format 6 or an image-only format with an empty
        // imageUrl both use BannerFormats.defaultFormat.
        int formatId = format < 0 || format >= 4 || !hasImage && BannerFormats.needsImage(format)
                ? BannerFormats.defaultFormat(hasImage) : format;
        AdFormat fmt = BannerFormats.getFormat(formatId);
        // Formats without sizes always use size index 0, whatever the request asked for.
        int sizeIndex = fmt.hasSizes() ? request.getSizeIndex() : 0;
        return new AdViewFactory(context, formatId, sizeIndex, fmt, request, data, false);
    }

    AdViewFactory(Context context, int formatId,
                  int sizeIndex, AdFormat fmt,
                  BannerRequest adRequest, AdData data, boolean centered) {
        this.context = context;
        this.formatId = formatId;
        this.sizeIndex = sizeIndex;
        this.fmt = fmt;
        this.adRequest = adRequest;
        this.adData = data;
        this.centered = centered;
    }

    @Override
    public final AdViewResult createView(int width, int height) {
        int fmtId = formatId;
        AdFormat fmt = this.fmt;
        int fit = centered ? SizeFit.CENTERED : AdViewProvider.computeFit(width, height);
        // Fit values start at 1, hence fit - 1. Mapped case 2 swaps in the fixed format with id 7.
        // Case 3 means no view fits, so null is returned.
        switch (SizeFitSwitchMap.map[fit - 1]) {
            case 2:
                fmtId = 7;
                fmt = BannerFormats.FIXED_FORMAT;
                break;
            case 3:
                // No view for this size
                return null;
        }
        
        BannerStyle size = BannerFormats.STYLES[sizeIndex];
        ParamBuilder b = new ParamBuilder();
        // Encodes format and size in one number: format 2 with size index 1 gives 2 * 1000 + 4096
        // + 1 = 6097.
        b.append(fmtId * 1000 + 4096 + sizeIndex);

        if (adRequest.getSource() != null) {
            b.appendSource(adRequest.getSource().getId());
            b.append(PlacementCodes.encode(adRequest.getPlacement()));
        }
        // The key combines the ad's prefix with the encoded params. It is handed to AdViewCallback
        // and returned with the view.
        String key = adData.keyPrefix + b.toString();
        AdViewCallback wrappedListener = new AdViewCallback(this, key);
        AdViewData wrappedAd = new AdViewData(adData.title, adData.description, adData.name, wrappedListener);
        String imageUrl = ImageUrls.resize(adData.imageUrl, height, ImageDimension.HEIGHT);
        // An image path starting with "/" is relative and gets the server URL prepended; full URLs
        // are used as they are.
        FormatArgs arguments =
            new FormatArgs(wrappedAd,
                    imageUrl.startsWith("/") ? ServerConfig.SERVER_URL + imageUrl : imageUrl,
                    size, width, height);
        View adView = fmt.buildView(context, arguments);
        return new AdViewResult(adView, key);
    }
}
