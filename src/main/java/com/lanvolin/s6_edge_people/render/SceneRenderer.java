/*
 * GLSurfaceView renderer that sets GL state and loads shaders when the surface is created. On each
 * size change it sets the projection, the camera and a base model shift, then builds a new
 * Carousel. Each frame it draws that carousel. GLSurfaceView calls these in that order, so the
 * shader handles and carousel exist before they are used.
 */
package com.lanvolin.s6_edge_people.render;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.lanvolin.s6_edge_people.tool.AppUtils;
import com.lanvolin.s6_edge_people.tool.MatrixStack;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class SceneRenderer implements GLSurfaceView.Renderer {//渲染器
	public Carousel carousel;//旋转木马

	final CarouselView view;
   SceneRenderer(CarouselView v){
	   this.view=v;
   }
   @Override
   public void onDrawFrame(GL10 gl){
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);//清除深度缓冲与颜色缓冲
		// The push and pop keep drawCarousel's ring rotation from building up in the base matrix
		// across frames.
		MatrixStack.pushMatrix();//记录当前状态
	    carousel.drawCarousel(gl);//绘制旋转木马
	    MatrixStack.popMatrix();//还原
   }
   @Override
   public void onSurfaceChanged(GL10 gl, int width, int height){
		GLES20.glViewport(0, 0, width, height);//设置视口
	    float ratio=(float)width/height;//计算宽高比
	    MatrixStack.setFrustum(-ratio, ratio, -1, 1, 1, 10000);//设置透视投影的平截头体
	    MatrixStack.setLookAt(0, 0, 3, 0, 0, 0, 0, 1, 0);//设置摄像机
	    MatrixStack.initModelMatrix();//初始化变换矩阵
        // A fresh Carousel is made on each size change, so rotation, order and selected start
        // over. Example shift: screenWidth 1080 and ratio 0.5625 give x of about 568 (1177 in
        // layout 2) and z of −960.
        carousel = new Carousel(view);//初始化旋转木马对象
        // The shift depends on AppUtils.ringLayout, which also picks the slot layout in
        // Carousel.drawCarousel.
        if(AppUtils.ringLayout ==1)
        MatrixStack.translate(AppUtils.screenWidth/1.9f,0,-1/ratio*AppUtils.screenWidth/2f);
        else
        MatrixStack.translate(AppUtils.screenWidth*1.09f,0,-1/ratio*AppUtils.screenWidth/2f);
   }
   @Override
   public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    	GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0);//设置屏幕背景色RGBA
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);//打开深度检测
		GLES20.glEnable(GLES20.GL_BLEND);//允许进行混合
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);//混合方式
		GLES20.glDisable(GLES20.GL_CULL_FACE);//关闭背面剔除
		view.loadShaders();
		GLES20.glUseProgram(AppUtils.program);//使用着色器程序
    }
}
