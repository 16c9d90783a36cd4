/*
 * Stand-in for the Tnk ad SDK's listener. It shows no ad.
 */
package com.tnkfactory.ad;

public interface TnkAdListener {

	void onClose(int type);

	void onLoad();

	void onShow();

	void onFailure(int errorCode);

}
