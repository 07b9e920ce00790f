/*
 * Stand-in for the vendor SDK's social interface me.gall.verdandi.ISocial: only the members the code
 * calls. No class implements it: APIBridge.gP() answers that the social service is not available.
 */
package me.gall.verdandi;

public interface ISocial {
	void l(String url, String pkg);

	void bE(int type);

	void bx(String text);
}
