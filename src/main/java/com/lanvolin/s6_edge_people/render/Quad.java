/*
 * Draws one label texture as a flat rectangle whose width comes from the label bitmap and whose
 * height comes from a text size, both scaled by screenWidth/720. The vertex buffer is built on the
 * first draw. Each draw then sets the positions and the current MVP matrix, binds the texture and
 * draws six vertices.
 */
package com.lanvolin.s6_edge_people.render;

import android.opengl.GLES20;

import com.lanvolin.s6_edge_people.tool.AppUtils;
import com.lanvolin.s6_edge_people.tool.MatrixStack;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Quad {
    FloatBuffer vertexBuffer;
    int textureId;
    float size;
    /**
     * initBuffer scales size in place, so this flag keeps it to one run per quad.
     */
    boolean ready=false;
    public Quad(int textureId, float size) {
        this.textureId = textureId;
        this.size = size;
        ready =false;
    }
    public void initBuffer() {
        // Example: screenWidth 1440 and a 200-pixel label give textSize 70 and size 400, so the
        // quad is 84 high and raised 30 in z.
        AppUtils.textSize = AppUtils.screenWidth *35 /720f;
        size = size * AppUtils.screenWidth /720f;
        ready=true;
        // 初始化顶点坐标与着色数据
        float vertices[] = {
                0, AppUtils.textSize *1.2f,AppUtils.screenWidth*15/720f,
                0, 0, AppUtils.screenWidth*15/720f,
                size, 0, AppUtils.screenWidth*15/720f,
                0, AppUtils.textSize *1.2f, AppUtils.screenWidth*15/720f,
                size, 0, AppUtils.screenWidth *15/720f,
                size, AppUtils.textSize *1.2f, AppUtils.screenWidth*15/720f,
        };

        // 顶点坐标数据的初始化
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length*4);
        vbb.order(ByteOrder.nativeOrder());
        vertexBuffer = vbb.asFloatBuffer();
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);
    }
    /**
     * Only the position attribute is set here. Texture coordinates come from the pointer
     * Carousel.initGeometry left on AppUtils.texCoordHandle, and AppUtils.vertexCount is 6, matching
     * the two triangles.
     */
    public void draw() {
        if(!ready){
            initBuffer();
        }

        // 将顶点位置数据送入渲染管线
        GLES20.glVertexAttribPointer(
                AppUtils.positionHandle,
                3,
                GLES20.GL_FLOAT,
                false,
                3*4,
                vertexBuffer);
        // The matrix that is current at draw time decides where the label lands.
        GLES20.glUniformMatrix4fv(AppUtils.mvpMatrixHandle, 1, false, MatrixStack.getMvpMatrix(), 0);
        // 绑定纹理
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        // 绘制正方形
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, AppUtils.vertexCount);
    }
}
