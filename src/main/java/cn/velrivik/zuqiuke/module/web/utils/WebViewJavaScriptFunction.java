/*
 * Single-method callback that hands its implementer a string tag.
 */
package cn.velrivik.zuqiuke.module.web.utils;

public interface WebViewJavaScriptFunction {

	void onJsFunctionCalled(String tag);
	
}
