/*
 * Holds the geometry of a scrollable list, such as view size, content size and a scroll offset
 * that scrollBy moves within bounds.
 */
package hg.game;

import java.util.Vector;

public class Smartbox
{
	int origin;
	int viewSize;
	int itemCount;
	int contentSize;
	int cursorIndex;
	int selectedIndex;
	int scrolled;
	int scrollOffset;
	int arrowSprite;
	int anchorY;
	int spacing;
	int arrowX;
	Vector children;
	Vector elementStyles;

	public Smartbox(int origin, int viewSize)
	{
		this.origin = origin;
		this.viewSize = viewSize;
		arrowSprite = 302;
		children = new Vector(10, 10);
		elementStyles = new Vector(10, 10);
		scrolled = 0;
		scrollOffset = 0;
	}

    private Smartbox(){}


	public final void scrollBy(int offset)
	{
		scrolled = 1;
		scrollOffset += offset;
		// Clamps the offset to between -|offset| and contentSize-viewSize+offset; for example,
		// content 100, view 40 and offset 10 allow -10 to 70.
		if(scrollOffset > contentSize - viewSize + offset)
		{
			scrollOffset = contentSize - viewSize + offset;
		}
		if(scrollOffset < -Math.abs(offset))
		{
			scrollOffset = -Math.abs(offset);
		}
	}
}
