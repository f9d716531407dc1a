/*
 * Panel that pages between linked pages. linkSelection takes the left and right targets from the
 * first PageLinks control. Key codes 3 and 4, taps in the top corner zones, and a mostly
 * horizontal swipe all open those pages. handlePress starts tracking a swipe only when the base
 * panel did not take the press; handleDrag keeps it to one direction while recording vertical
 * spread; handleRelease turns it into a key. paint stacks controls vertically from the panel's
 * middle, shifted by scrollY, and copies any MapView mark into static fields.
 */
package game.ui;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public final class ScrollPanel extends Panel{

	/**
	 * Page ids opened by key 4 and key 3 respectively. -1 means no link, which also hides that
	 * corner arrow and disables its tap zone.
	 */
	private int leftTarget=-1;
	private int rightTarget=-1;
	/**
	 * Refreshed during every paint from the last MapView laid out, so the mark can be read without
	 * a reference to the view.
	 */
	public static int lastMarkX=0;
	public static int lastMarkY=0;
	
	/**
	 * Only the first PageLinks control counts. With none, the targets keep their previous values,
	 * which start at -1.
	 */
	public final void linkSelection(){
		super.linkSelection();
		PageLinks sel=null;
		
		for(int i=0,il=controls.length; i<il; i++){
			if(controls[i] instanceof PageLinks){
				sel=(PageLinks)controls[i];
				break;
			}
		}
		
		if(sel!=null){
			leftTarget=sel.left;
			rightTarget=sel.right;
		}
	}
	
	/**
	 * Key 3 opens the right target and key 4 the left one. The key is consumed and a repaint
	 * requested only when that link exists; otherwise it falls through to the base panel.
	 */
	public final boolean handleKey(int keyCode, boolean repeat, boolean fire) {
        switch (keyCode) {
        case 3:
            if (rightTarget != -1) {
                openPage(rightTarget, owner, false);
                HG.getScreen().requestRepaint();
                return true;
            }
            break;
        case 4:
            if (leftTarget != -1) {
                openPage(leftTarget, owner, false);
                HG.getScreen().requestRepaint();
                return true;
            }
            break;
        }
		return super.handleKey(keyCode,repeat,fire);
	}
	
	/**
	 * Horizontal extent of the current gesture; dragStart of -1 means no swipe is tracked. minY
	 * and maxY hold the vertical spread that handleRelease weighs against it.
	 */
	private int dragStart = -1;
	private int dragMax = -1;
	private int dragMin = -1;
	private int maxY=-1;
	private int minY=-1;
	
	/**
	 * A press with canClick false restarts the vertical range at the press point; with canClick
	 * true the range is left as it was.
	 */
	public boolean handlePress(int x, int y, boolean canClick, boolean isRepeat) {
		if(!canClick){
			minY=y;
			maxY=y;
		}
		int tappedCorner=0;
		
		// page-arrow zones in the top corners
		int arrowZoneHeight = Math.max(Resources.frameSize(1, 6) + left + 2, 48) + Resources.topOffset;
		int arrowZoneWidth = Math.max(Resources.frameSize(1, 3) + left + 2, 48);

		if (y >= 0 && (y <= arrowZoneHeight)) {
			// The top-left zone acts as key 3 (right target) and the top-right zone as key 4 (left
			// target), matching where paint draws each arrow.
			if (x <= arrowZoneWidth) {
				if (rightTarget != -1) tappedCorner = -1;				
			} else {
				if (x >= Resources.screenWidth - arrowZoneWidth) {
					if (leftTarget != -1) tappedCorner = 1;
				}
			}
		}

		if (tappedCorner == 0) {
			// Outside the zones, a press the base panel handles cancels any swipe, while an
			// unhandled press starts one at x.
			if(super.handlePress(x,y,canClick,isRepeat)){
				dragStart = -1;
				dragMax = -1;
				dragMin = -1;
				return true;
			}else{
				dragStart=x;
				dragMin=x;
				dragMax=x;
				return false;
			}

		}
		
		// A press in a zone only pages on an actual click; otherwise it is not consumed.
		if (canClick) {
            if (tappedCorner == -1) {
                return handleKey(3, isRepeat, false);
            } else {
                return handleKey(4, isRepeat, false);
            }
        }
		
		return false;
	}

	public boolean handleDrag(int x1, int y1, int x2, int y2) {
		if (dragStart != -1) {
            // Past 30 pixels left of the start, the swipe survives only if it never went right of
            // the start and has not come back more than 30 pixels from its furthest point.
            // Example: start 200, x 150, so dragMin becomes 150; a later x of 160 still passes,
            // since 150+30 > 160.
            if (x1 < (dragStart - 30)) {
                if (dragStart == dragMax) {
                    if (dragMin + 30 > x1) {
                        dragMin = Math.min(dragMin, x1);
                    } else {
                        dragStart = -1;
                    }
                } else {
                    dragStart = -1;
                }
            } else {
                // Mirror of the leftward rule: it needs dragMin still at the start, and a retreat
                // of less than 30 pixels from dragMax.
                if (x1 > (dragStart + 30)) {
                    if (dragStart == dragMin) {
                        if (dragMax - 30 < x1) {
                            dragMax = Math.max(dragMax, x1);
                        } else {
                            dragStart = -1;
                        }
                    } else {
                        dragStart = -1;
                    }
                }
            }
        }

		// The vertical spread is tracked on every drag, even when no swipe is active.
		minY = (Math.min(minY, y1));
        maxY = (Math.max(maxY, y1));
            
		return super.handleDrag(x1,y1,x2,y2);
	}

	public void handleRelease(int x, int y) {
		super.handleRelease(x,y);
		// A swipe pages only when its horizontal spread beats its vertical spread. Leftward motion
		// acts as key 4 and rightward as key 3. Example: start 200, min 120, max 200, y from 180
		// to 220 gives 80 > 40, so the left target opens.
		if (dragStart != -1 && dragMax - dragMin > maxY - minY) {
			if (dragMin < dragStart) {
		        handleKey(4, false, false);
		    } else if (dragMax > dragStart) {
				handleKey(3, false, false);
		    }
		}
		
		// All gesture state is cleared on every release, whether a swipe was tracked or not.
		dragStart = -1;
		dragMax = -1;
		dragMin = -1;
		minY = -1;
		maxY = -1;
		
	}

	public void paint(Graphics g) {
		
		// Layout starts at the panel's vertical middle minus scrollY. With top 0, height 200 and
		// scrollY 0, the first control sits at y 100.
		int curY = top+height/2 - scrollY;
		for(int i=0,il=controlCount; i<il; i++){
			Control n=controls[i];
			
			int appH=n.height;
			
			// Controls ending above visibleTop are not painted but still advance curY. Visible
			// ones get their geometry assigned and are painted clipped to the panel's vertical
			// band.
			if(curY+appH>visibleTop){
			
				n.x = left;
				n.y = curY;
				n.centerY = curY + appH/2;
				n.width = width;
				n.slotHeight = appH;
			
				g.setClip(g.getClipX(),top,g.getClipWidth(),height);
				n.paint(g);
			}
	        
	        // remember the marked map point
	        if(n instanceof MapView){
	            lastMarkX=((MapView)n).markX;
	            lastMarkY=((MapView)n).markY;
	        }
	        
			curY+=appH;
	        // Painting stops after the first control that ends below visibleBottom.
	        // OverflowControl and MapView do not stop the loop.
	        if (curY > visibleBottom && !(n instanceof OverflowControl) && !(n instanceof MapView)) {
	            break;
	        }
			
		}
		// The clip is reset before the arrows so they can draw outside the panel band.
		Resources.resetClip(g);
				
		// The right-target arrow is drawn at the left edge and the left-target arrow at the right
		// edge, matching the tap zones.
		if(rightTarget!=-1)Resources.drawSprite(g,left-2,Resources.topOffset,1,3,6);
		if(leftTarget!=-1)Resources.drawSprite(g,Resources.screenWidth-left+2,Resources.topOffset,1,4,10);
		
	}

}
