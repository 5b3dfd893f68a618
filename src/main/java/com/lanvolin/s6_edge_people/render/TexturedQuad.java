package com.lanvolin.s6_edge_people.render;

import android.opengl.GLES20;

import com.lanvolin.s6_edge_people.tool.AppUtils;
import com.lanvolin.s6_edge_people.tool.MatrixStack;

public class TexturedQuad {
	int textureId;
	float offsetX = 0f;
	float offsetY = 0f;
	float offsetZ = 0f;

	public TexturedQuad(int textureId) {
		this.textureId = textureId;
	}

	public void draw() {
		// Three floats per vertex with a 12-byte stride. AppUtils.positionHandle and mvpMatrixHandle hold
		// the locations set in CarouselView.loadShaders.
		GLES20.glVertexAttribPointer(AppUtils.positionHandle, 3, GLES20.GL_FLOAT, false, 3 * 4, AppUtils.vertexBuffer);
		GLES20.glUniformMatrix4fv(AppUtils.mvpMatrixHandle, 1, false, MatrixStack.getMvpMatrix(), 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		// Triangles use AppUtils.vertexCount vertices in groups of three.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, AppUtils.vertexCount);
	}
}
