package com.caldefen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** Permission scoring: a linear model asset is read and scores a permission vector; bad input is refused. */
public class ScorerTest {

    private static void putString(ByteBuffer b, String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        b.putInt(bytes.length).put(bytes);
    }

    /** PMP2 asset: 3 features, WEIGHTS [1,3] and BIAS [1]. */
    private static byte[] linearAsset(float bias, float... weights) {
        ByteBuffer d = ByteBuffer.allocate(512).order(ByteOrder.LITTLE_ENDIAN);
        for (String s : new String[]{"linear", "svm", "", "", "test", "unit"}) putString(d, s);
        d.putInt(weights.length).putInt(weights.length);
        d.putInt(0);
        d.putFloat(1f).putFloat(0f).putFloat(0f);
        d.putInt(0);
        d.putInt(2);
        putString(d, "WEIGHTS");
        d.putInt(2).putInt(1).putInt(weights.length);
        putString(d, "BIAS");
        d.putInt(1).putInt(1);
        int descriptorLength = d.position();
        ByteBuffer all = ByteBuffer.allocate(12 + descriptorLength + 4 * (weights.length + 1)).order(ByteOrder.LITTLE_ENDIAN);
        all.put(new byte[]{'P', 'M', 'P', '2'}).putInt(2).putInt(descriptorLength);
        all.put(d.array(), 0, descriptorLength);
        for (float w : weights) all.putFloat(w);
        all.putFloat(bias);
        return all.array();
    }

    @Test
    public void linearModelScoresPermissionVector() throws IOException {
        ModelParameters parameters = ModelParameters.load(new ByteArrayInputStream(linearAsset(-1f, 0.5f, 2f, -3f)));
        Scorer scorer = new Scorer.LinearScorer(parameters);
        assertEquals(-1 + 0.5 + 2, scorer.score(new float[]{1f, 1f, 0f}), 1e-6);
        assertEquals(-1 - 3, scorer.score(new float[]{0f, 0f, 1f}), 1e-6);
        assertThrows(IllegalArgumentException.class, () -> scorer.score(new float[]{1f, 1f}));
    }

    @Test
    public void truncatedOrForeignAssetIsRefused() {
        byte[] asset = linearAsset(0f, 1f, 1f);
        byte[] truncated = java.util.Arrays.copyOf(asset, asset.length - 4);
        assertThrows(IOException.class, () -> ModelParameters.load(new ByteArrayInputStream(truncated)));
        asset[0] = 'X';
        assertThrows(IOException.class, () -> ModelParameters.load(new ByteArrayInputStream(asset)));
    }
}
