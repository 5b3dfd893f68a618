package com.lanvolin.s6_edge_people.tool;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.lanvolin.s6_edge_people.contacts.Contact;

import java.nio.FloatBuffer;

/**
 * State shared by the settings screen, the edge view, its renderer and the floating-handle
 * service.
 */
public class AppUtils {
    // The eight contact slots, filled by ContactActivity.
    public static Contact[] sprites = new Contact[8];
    // Filled-slot count.
    public static int contactCount;
    // True while ContactActivity or EdgeActivity is in front, which hides the floating handle.
    public static boolean appInForeground;
    public static int screenWidth;
    public static int screenHeight;

    // GL state: vertices per quad, the slot geometry and the label height.
    public static int vertexCount;
    public static FloatBuffer vertexBuffer;
    public static FloatBuffer textureBuffer;
    public static float textSize;
    // Shader sources, the program and its locations, stored by CarouselView.loadShaders.
    public static String vertexShader;
    public static String fragmentShader;
    public static int program;
    public static int positionHandle;
    public static int texCoordHandle;
    public static int mvpMatrixHandle;

    // Touch and spin flags of CarouselView and SpinThread.
    public static boolean touching;
    public static boolean turning;
    public static boolean snapping;
    // Ring layout used by Carousel.drawCarousel and SceneRenderer: 1 or 2.
    public static int ringLayout = 1;

    /**
     * Draws a name label at the 720 px reference width: text 35 px high on a bitmap 1.2 times
     * that, as wide as the text. Quad scales it to the screen.
     */
    public static Bitmap createTextBitmap(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(35);
        paint.setColor(Color.WHITE);
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)), (int) (35 * 1.2f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A dark backing keeps the white text readable on every slot colour.
        canvas.drawColor(0x80000000);
        canvas.drawText(text, 0, -paint.ascent(), paint);
        return bitmap;
    }

    public static boolean isKeyguardLocked(Context context) {
        return ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
    }
}
