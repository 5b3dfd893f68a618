/*
 * Holds the projection, camera and model matrices as static state, so every caller shares one
 * model matrix. setFrustum and setLookAt fix the projection and the camera. For each frame,
 * initModelMatrix resets the model to identity and empties the stack, and translate and rotate
 * then post-multiply it. pushMatrix and popMatrix save and restore the model around one object's
 * own transforms, and getMvpMatrix combines all three into a fresh array for the shader.
 */
package com.lanvolin.s6_edge_people.tool;

import android.opengl.Matrix;

/**
 * Projection, camera and model matrices of the carousel, with a stack for the model matrix.
 */
public class MatrixStack {
    private static final float[] projection = new float[16];
    private static final float[] camera = new float[16];
    private static final float[] model = new float[16];
    /**
     * There are sixteen saved slots, so pushes can nest at most 16 deep; top indexes the last
     * saved matrix and is -1 when the stack is empty, so a pop with no matching push indexes -1
     * and throws.
     */
    private static final float[][] stack = new float[16][16];
    private static int top = -1;

    public static void setFrustum(float left, float right, float bottom, float top, float near, float far) {
        Matrix.frustumM(projection, 0, left, right, bottom, top, near, far);
    }

    public static void setLookAt(float eyeX, float eyeY, float eyeZ, float centerX, float centerY, float centerZ,
                                 float upX, float upY, float upZ) {
        Matrix.setLookAtM(camera, 0, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
    }

    public static void initModelMatrix() {
        Matrix.setIdentityM(model, 0);
        top = -1;
    }

    public static void pushMatrix() {
        // The pre-increment moves top to the free slot before the copy, so the first push lands in
        // slot 0.
        System.arraycopy(model, 0, stack[++top], 0, 16);
    }

    public static void popMatrix() {
        System.arraycopy(stack[top--], 0, model, 0, 16);
    }

    public static void translate(float x, float y, float z) {
        Matrix.translateM(model, 0, x, y, z);
    }

    public static void rotate(float angle, float x, float y, float z) {
        Matrix.rotateM(model, 0, angle, x, y, z);
    }

    /**
     * projection * camera * model.
     */
    public static float[] getMvpMatrix() {
        float[] modelView = new float[16];
        float[] mvp = new float[16];
        // Computes camera times model first and puts projection on the left, so a vertex goes
        // through the model, then the camera, then the projection.
        Matrix.multiplyMM(modelView, 0, camera, 0, model, 0);
        Matrix.multiplyMM(mvp, 0, projection, 0, modelView, 0);
        return mvp;
    }
}
