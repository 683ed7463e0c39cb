package com.alverio.school.view.circle.base;

/**
 *@Description 该task提供RxJava功能，可自行覆写或修改
 */
public class SimpleTask<View> extends RxTask<View>{

	

}
