/*
 * Loads GLSL shader text from the app's assets and turns a vertex and fragment pair into a linked
 * GLES 2.0 program. readAsset copies the asset stream into memory in 1 KB chunks and decodes the
 * result as UTF-8. createProgram compiles each source through loadShader, attaches both shaders
 * and links them. When the link status is not true it logs the program info log and still returns
 * the handle. The GLES calls act on the current GL context, so createProgram has to run on the
 * thread that owns that context.
 */
package com.lanvolin.s6_edge_people.tool;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shader loading for the carousel renderer.
 */
public class GlUtil {

    /**
     * Reads an asset as UTF-8 text, or returns null when it can't be read.
     */
    public static String readAsset(String name, Resources resources) {
        try {
            InputStream in = resources.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            // read returns -1 only at end of stream, and each chunk writes just the count bytes it
            // got, so a 2500-byte asset goes through as 1024, 1024 and 452.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Compiles both shaders, links them and returns the program.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, vertexSource));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // A failed link doesn't throw: the caller gets the handle either way, and only the log
        // shows the error.
        if (status[0] != GLES20.GL_TRUE) {
            Log.e("GlUtil", "link failed: " + GLES20.glGetProgramInfoLog(program));
        }
        return program;
    }

    /**
     * Returns the new shader handle without reading its compile status; a shader that failed to
     * compile shows up as a link failure in createProgram.
     */
    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
