// Stands in for the Baidu OCR SDK's OCR service (com.baidu.ocr.sdk.OCR). The ID-card "recognition"
// reads the card's fields from a QR code printed on the card image: lines of key=value with the
// keys of IDCardResult (name, gender, ethnic, birthday, address, idNumber for the front;
// issueAuthority, signDate, expiryDate for the back). Answers come on the main thread.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class OCR {

    private static final List<String> FRONT = Arrays.asList("name", "gender", "ethnic", "birthday", "address", "idNumber");
    private static final List<String> BACK = Arrays.asList("issueAuthority", "signDate", "expiryDate");
    private static final long TOKEN_LIFETIME = 30L * 24 * 3600 * 1000;

    private static OCR instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private AccessToken accessToken;

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    /** Starts the service for this app; recognition answers an error until this has run. */
    public void initAccessToken(final OnResultListener<AccessToken> listener, Context context) {
        // This never fails and makes the token locally; the Baidu SDK fetches it from Baidu's
        // servers and can answer onError.
        final AccessToken token = new AccessToken(UUID.randomUUID().toString(), System.currentTimeMillis() + TOKEN_LIFETIME);
        accessToken = token;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(token);
            }
        });
    }

    public void recognizeIDCard(IDCardParams params, final OnResultListener<IDCardResult> listener) {
        OCRError error = null;
        Map<String, String> fields = new HashMap<>();
        if (accessToken == null || accessToken.hasExpired()) {
            error = new OCRError(110, "Access token invalid or no longer valid");
        } else {
            List<String> keys = IDCardParams.ID_CARD_SIDE_BACK.equals(params.getIdCardSide()) ? BACK : FRONT;
            Map<String, String> card = readCode(params.getImageFile());
            if (card == null) {
                error = new OCRError(216633, "recognize id card error");
            } else {
                for (String key : keys) {
                    if (card.containsKey(key)) {
                        fields.put(key, card.get(key));
                    }
                }
                if (fields.isEmpty()) {
                    error = new OCRError(216634, "no " + params.getIdCardSide() + " side of an ID card in the image");
                }
            }
        }
        final OCRError answerError = error;
        final IDCardResult result = error == null ? new IDCardResult(fields) : null;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (answerError != null) {
                    listener.onError(answerError);
                } else {
                    listener.onResult(result);
                }
            }
        });
    }

    /** The key=value lines of the QR code in the image, or null when it shows none. */
    private static Map<String, String> readCode(File file) {
        Bitmap bitmap = file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        String text;
        try {
            text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))),
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        } catch (ReaderException e) {
            return null;
        }
        Map<String, String> card = new HashMap<>();
        for (String line : text.split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                card.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
        return card;
    }
}
