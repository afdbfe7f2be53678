/*
 * Draws an EmojiPlayer onto a blank 400x500 bitmap and reads single pixels to check where the
 * loaded emoji lands relative to the face data passed to update. The first test loads "beard",
 * passes a face rectangle and three points, and expects the beard colour at (200,280). It expects
 * nothing above the face or in the corner, and nothing at all once stop is called. The second
 * loads an empty name without init and expects an empty drawing.
 */
package com.melvenia.flytone.common.image;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EmojiPlayerTest {

    private static Bitmap drawn(EmojiPlayer player) {
        // A new ARGB_8888 bitmap starts with all pixels zero, so any pixel the player leaves
        // untouched reads Color.TRANSPARENT.
        Bitmap bitmap = Bitmap.createBitmap(400, 500, Bitmap.Config.ARGB_8888);
        player.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void drawsTheEmojiWhereTheFaceIsAndNothingAfterStop() {
        Context context = RuntimeEnvironment.getApplication();
        EmojiPlayer player = new EmojiPlayer(null);
        player.init(context);
        player.load(context, "beard");
        player.update(true, new Rect(100, 100, 300, 340), new Point(160, 180), new Point(240, 180), new Point(200, 280));

        Bitmap bitmap = drawn(player);
        // (200,280) is the third point passed to update; (200,120) lies inside the rectangle's top
        // part, and (20,20) lies outside it.
        assertEquals(Color.rgb(90, 60, 30), bitmap.getPixel(200, 280));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(200, 120));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(20, 20));

        player.stop();
        // A fresh bitmap is drawn after stop, so any leftover pixel would have to come from the
        // player itself.
        assertEquals(Color.TRANSPARENT, drawn(player).getPixel(200, 280));
    }

    @Test
    public void anEmptySlotLoadsNothing() {
        Context context = RuntimeEnvironment.getApplication();
        EmojiPlayer player = new EmojiPlayer(null);
        // No init call here; the empty name must leave the player with nothing to draw even when a
        // face is given.
        player.load(context, "");
        player.update(true, new Rect(100, 100, 300, 340), new Point(160, 180), new Point(240, 180), new Point(200, 280));

        assertEquals(Color.TRANSPARENT, drawn(player).getPixel(200, 280));
    }
}
