// Stand-in for the jingchen pull-to-refresh library: a view that says whether it may be pulled.
package com.jingchen.pulltorefresh.pullableview;

public interface Pullable {
	boolean canPullDown();

	boolean canPullUp();
}
