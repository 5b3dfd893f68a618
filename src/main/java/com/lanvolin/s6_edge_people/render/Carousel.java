/*
 * Builds and draws a ring of up to four panels turning about the vertical axis, each a background
 * image carrying a text label. The constructor needs a current GL context and the shader handles
 * in AppUtils. It fills the shared geometry, uploads the images and labels, and lists the sprites
 * that have text in validSlots. drawCarousel spaces visibleCount panels stepAngle degrees apart,
 * turns them together by rotation, and picks each panel's item through order. SpinThread updates
 * order, rotation and selected.
 */
package com.lanvolin.s6_edge_people.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.lanvolin.s6_edge_people.R;
import com.lanvolin.s6_edge_people.tool.AppUtils;
import com.lanvolin.s6_edge_people.tool.MatrixStack;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class Carousel {

    CarouselView view;
    public int selected = 0;
    public ArrayList<Integer> validSlots = new ArrayList<Integer>();
    /**
     * Item at each of the four ring positions, given as a position in validSlots. SpinThread
     * rewrites one entry at each stop, so more than four items can cycle through four positions.
     */
    public int[] order = new int[4];
    public int visibleCount = 0;
    public int stepAngle = 0;

    TexturedQuad[] slots = new TexturedQuad[8];
    int[] textureIds = new int[8];
    int[] imageResIds = new int[] {
            R.drawable.cheng,
            R.drawable.hong,
            R.drawable.huang,
            R.drawable.lan,
            R.drawable.lv,
            R.drawable.qianlan1,
            R.drawable.qianlan2,
            R.drawable.zi
    };

    int index;
    /**
     * Ring turn in degrees about the y axis. SpinThread moves it in 0.5-degree steps and wraps it
     * to 0–360 at each stop.
     */
    public float rotation;
    public float pivot;
    /**
     * Ring radius for layout 1, taken from AppUtils.screenWidth when the object is built, so
     * screenWidth must already be set by then.
     */
    float xOffset = - AppUtils.screenWidth /2f;

    public Carousel(CarouselView v) {
        this.view = v;
        initGeometry();

        for (index = 0; index < 8; index++) {
            textureIds[index] = loadTexture(imageResIds[index]);
        }

        for (index = 0; index < 8; index++) {
            slots[index] = new TexturedQuad(textureIds[index]);
        }

        // Only sprites with non-empty text become items. validSlots keeps their sprite indices in
        // order and AppUtils.contactCount counts them. Sprite i pairs with background slot i.
        AppUtils.contactCount = 0;
        for ( index = 0; index < 8; index++)
        {
            if(AppUtils.sprites[index].name != null && !AppUtils.sprites[index].name.isEmpty())
            {
                AppUtils.sprites[index].textureId = uploadBitmap(AppUtils.sprites[index].labelBitmap);
                // The Quad gets the label bitmap's pixel width, which it scales to the screen on
                // its first draw.
                AppUtils.sprites[index].model = new Quad( AppUtils.sprites[index].textureId,  AppUtils.sprites[index].labelBitmap.getWidth() );
                AppUtils.contactCount++;
                validSlots.add(index);
            }
        }
        // selected is a position in validSlots; at rotation 0 the front item is position 0. At
        // least one sprite needs text, since stepAngle below divides by the count.
        selected = 0;
        for (index = 0; index < 4 && index < validSlots.size(); index++) {
            order[index] = index;
        }
        // Example: six named sprites give visibleCount 4 and stepAngle 90, and three give 3 and
        // 120.
        if(AppUtils.contactCount >= 4){
            visibleCount = 4;
            stepAngle = 360 / 4;
        }
        else {
            visibleCount = AppUtils.contactCount;
            stepAngle = 360 / AppUtils.contactCount;
        }
    }

    /**
     * Turns a drawable resource into a GL texture with linear filtering and edge clamping. The
     * decoded bitmap is uploaded to the bound texture and then recycled, since GL keeps its own
     * copy after texImage2D. The stream is closed in finally even if decoding throws.
     */
    public int loadTexture(int resourceId) {

        // create texture ID
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        int textureId = textures[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        // filter
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

        // clamp the texture to its edges
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        // create native bitmap
        InputStream is = view.getResources().openRawResource(resourceId);
        Bitmap bitmapTmp;
        try {
            bitmapTmp = BitmapFactory.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // upload
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmapTmp, 0);
        bitmapTmp.recycle();

        return textureId;
    }

    /**
     * Same setup as loadTexture, for a bitmap the caller keeps. The bitmap is not recycled, so the
     * sprite's labelBitmap stays usable afterwards.
     */
    public int uploadBitmap(Bitmap bitmap) {

        // create texture ID
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        int textureId = textures[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        // filter
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

        // clamp the texture to its edges
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // upload
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return textureId;
    }

    /**
     * Two triangles form a screenWidth by 0.8·screenHeight rectangle centred on the origin at z 0,
     * for example with corners at ±540, ±768 on a 1080 by 1920 screen. Texture v runs from 0 at
     * the top edge to 1 at the bottom, matching the row order of a bitmap uploaded by GLUtils.
     */
    public void initGeometry() {

        AppUtils.vertexCount = 6;
        // vertices
        float vertices[] = {
                -(AppUtils.screenWidth /2f) , AppUtils.screenHeight /2.5f,0,
                -(AppUtils.screenWidth /2f) , -AppUtils.screenHeight /2.5f,0,
                AppUtils.screenWidth /2f,-AppUtils.screenHeight /2.5f,0,
                -(AppUtils.screenWidth /2f) ,  (AppUtils.screenHeight /2.5f),0,
                AppUtils.screenWidth /2f, -AppUtils.screenHeight /2.5f,0,
                AppUtils.screenWidth /2f,  AppUtils.screenHeight /2.5f,0
        };
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        AppUtils.vertexBuffer = vbb.asFloatBuffer();
        AppUtils.vertexBuffer.put(vertices);
        AppUtils.vertexBuffer.position(0);

        // texture coords
        float textures[] = {
                0.0f, 0.0f,
                0.0f, 1.0f,
                1.0f, 1.0f,
                0.0f, 0.0f,
                1.0f, 1.0f,
                1.0f, 0.0f
        };
        ByteBuffer cbb = ByteBuffer.allocateDirect(textures.length * 4);
        cbb.order(ByteOrder.nativeOrder());
        AppUtils.textureBuffer = cbb.asFloatBuffer();
        AppUtils.textureBuffer.put(textures);
        AppUtils.textureBuffer.position(0);

        // shader data
        GLES20.glVertexAttribPointer(AppUtils.texCoordHandle, 2, GLES20.GL_FLOAT, false, 2 * 4, AppUtils.textureBuffer);
        GLES20.glEnableVertexAttribArray(AppUtils.positionHandle);
        GLES20.glEnableVertexAttribArray(AppUtils.texCoordHandle);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    /**
     * Applies rotation to the current matrix without undoing it, so the caller must wrap the call
     * in push and pop. Panel i faces rotation − stepAngle·i: with stepAngle 90 and rotation 0, the
     * panels face 0, −90, −180 and −270.
     */
    public void drawCarousel(GL10 unused) {
        MatrixStack.rotate(rotation,0,1,0);//旋转
        for (index = 0; index < visibleCount; index++) {
            MatrixStack.pushMatrix();
            MatrixStack.rotate(-stepAngle * index,0,1,0);//旋转

            if(AppUtils.ringLayout ==1){
                MatrixStack.translate(xOffset ,0,0);
            }
            else if (AppUtils.ringLayout ==2) {
                MatrixStack.translate(-AppUtils.screenWidth,0,0);
                // Cancels the ring's net turn, since rotation - stepAngle*i + stepAngle*i -
                // rotation = 0. In ring layout 2 each slot therefore faces the camera while it moves
                // round.
                MatrixStack.rotate(stepAngle * index - rotation,0,1,0);
            }
            // The background is drawn first, then its label under the same matrix. The label's
            // positive z keeps it off the panel's plane.
            slots[validSlots.get(order[index])].draw();
            AppUtils.sprites[validSlots.get(order[index])] .model.draw();
            MatrixStack.popMatrix();
        }
    }

}
