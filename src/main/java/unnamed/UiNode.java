/*
 * Builds, runs and paints a tree of pooled UI nodes in which one class acts as screen, sub panel,
 * overlay or touch button, depending on typeId. A node is configured through setRectFlag or
 * switchTo, which call initScreen. initScreen resets the node's state and dispatches on typeId to
 * a build method. That method takes nodes from the static pool and attaches them as buttons
 * (allChildren), sub nodes (pageChildren) or overlays (spriteChildren). Each frame, update()
 * either runs this node or passes the call to the sub node at childIndex. A running node reads
 * touches or replay steps in updateInput, then calls the GameScreen handler for its type, and
 * closes itself once actionState is -1. paint() draws the frame and the type's content, then
 * overlays and visible sub nodes. Static fields hold the shared state: the pool, the frame sprite,
 * the active type that gates updates, and the replay command consumed by applyCommand.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Graphics;
import java.io.IOException;
import java.util.Enumeration;

/**
 * Implements GameLayoutConfig so that the rectangle arrays and positions read here without
 * qualification (resultFirstRect, tabY, searchCloseRect and others) come from that interface.
 */
public final class UiNode implements GameLayoutConfig {

   /**
    * Extra key passed to initScreen; setRectFlag and switchTo pass -1. Builders read it in several
    * ways: buildSplash compares it with 157 and 158, buildStatusPanel picks music by it,
    * buildPartyMenu and buildPartyDetail look up an itemTable2 row with it, and buildGalleryDetail
    * indexes galleryEntries with it. selectChild overwrites it with the typeId of the overlay it
    * shows.
    */
   int screenId;
   /**
    * paint() draws this node's own content only while this is set. It still paints the node's
    * overlays and visible sub nodes either way. update() runs an overlay only when the overlay is
    * visible. enterScreen sets it, finish clears it, and tickIdle toggles it on an overlay node.
    */
   boolean visible;
   /**
    * Has two uses. On a screen node it is the frame state: 0 idle, -1 close requested (update then
    * calls close), 4 and 5 moved back or forward, 6 wrapped, 7 grid tap, 8 background still
    * loading, 9 foreground playing before teardown. On a button node, addButton stores here the
    * action code (0 to 15) that processChildren switches on.
    */
   int actionState = 0;
   /**
    * Set by addSubNode and addOverlayNode but not by addChildNode. The clear and recycle methods
    * return a sub node or overlay to the pool only when its parent is this node. A node placed in
    * both lists is reset (parent nulled) by the first recycle, so the second list skips it.
    */
   UiNode parent;
   /**
    * On a screen: the number of selectable positions, used by scrollTo for its clamp and wrap and
    * by countPages. On a button: the item offset that processChildren adds to scrollOffset to form
    * the target position, or the overlay index for action 15.
    */
   int itemCount;
   /**
    * Cursor into a ListNode chain. scrollTo and applyCommand walk it along next/prev by the same
    * number of steps as the position changes, keeping it in step with buttonActions[pointerIndex].
    */
   ListNode firstItem = null;
   /**
    * Second cursor into the chain. It moves when scrollOffset changes: one link per unit for the
    * single-step actions, and columns or columns*rows links for page moves.
    */
   ListNode selectedItem = null;
   /**
    * Touch buttons added by addChildNode. processChildren tests them in insertion order and
    * handles only the first that fires, so an earlier button wins where rectangles overlap. Holds
    * 65.
    */
   UiNode[] allChildren = new UiNode[65];
   /**
    * Stored as a byte; addChildNode casts the incremented value back. The 65-slot array keeps it
    * well inside byte range.
    */
   byte allChildCount = 0;
   /**
    * Number of filled slots in pageChildren; addSubNode increments it, and clearSubNodes, recycle
    * and reset set it back to 0.
    */
   int pageChildCount = 0;
   /**
    * Sub nodes added by addSubNode, up to 8. They are painted last, so on top of overlays. The one
    * at childIndex receives this node's update calls.
    */
   UiNode[] pageChildren = new UiNode[8];
   /**
    * Written by both addSubNode and addChildNode. enterScreen copies it into parent.childIndex,
    * and the parent's update indexes pageChildren with it. A node that will be entered must
    * therefore be added with addSubNode.
    */
   int indexInParent = 0;
   /**
    * Chooses the builder in initScreen, the painter in paint, the handler in update and the close
    * hook in finish. Buttons carry 64 and plain rectangles 0; neither value has a builder.
    */
   int typeId = 0;
   /**
    * Optional extra node. It is painted when visible, ticked by tickIdle on each update of its
    * owner, zeroed by resetTimers through its owner, and returned to the pool by recycle.
    */
   UiNode overlay;
   /**
    * Shared frame sprite set by setHost. Its frame sizes and drawFrame produce every node's
    * border. The type-61 cursor panel also moves it and waits for it in confirmSelection.
    */
   static Sprite host;
   /**
    * When set, the end of update() clears it together with pointerHeld and skipRequested, ending
    * the replay flags raised by applyCommand.
    */
   static boolean resetPending = false;
   /**
    * Update passes left before updateInput closes the node. enterScreen sets it and update
    * decrements it while it is positive. At 0, the next updateInput that is not held by delayTicks
    * requests close. The value -1 never reaches 0, so such a node stays until a button or handler
    * closes it.
    */
   int repeatCount;
   /**
    * Replay command read by applyCommand: 0 adds delay, 1 sets the position, 2 raises pointerHeld,
    * 3 raises skipRequested, 4 zeroes the position, 5 sets state. -1 matches no case.
    */
   static int commandType = -1;
   /**
    * Argument of commandType: the tick count, position or state value.
    */
   static int commandValue = -1;
   /**
    * Translucent fill built once by setBackground in mode 1 and drawn by paintSelf in place of
    * fillRect when the mode is 1. reset clears it, so a reused node builds its own.
    */
   Image image;
   /**
    * Holds x, y, width and height. setRectAndFlag stores it before calling initScreen, so builders
    * can place buttons relative to it. switchTo does not set it, and a node configured only that
    * way keeps whatever bounds it had, null after reset.
    */
   int[] bounds;
   /**
    * Cells per line in updateGrid, and the page step for actions 8 and 10 to 14 in
    * processChildren. countPages multiplies it by rows.
    */
   int columns;
   /**
    * Second grid dimension. countPages multiplies it by columns, and updateGrid uses it as the
    * number of cells per touch strip.
    */
   int rows;
   /**
    * First visible position. processChildren adds it to a button's itemCount to get the target.
    * updateGrid uses it as the page index when mapping a touched cell to an item.
    */
   int scrollOffset;
   /**
    * -1 when nothing is pending. updateInput stores nextTurnIndex here when the node stays open;
    * updateGrid stores the previous position after a cell tap. While it is 0 or more, updateGrid
    * does no gesture paging.
    */
   int pendingPos;
   /**
    * Number of pages. Builders set it from countPages after filling a list, or from tabPageCount.
    * updateGrid refreshes it each frame, and setPageIndex sets it directly.
    */
   int pageCount;
   /**
    * Frame counter zeroed by resetTimers and initScreen whenever the position moves; the handlers
    * in GameScreen advance it.
    */
   int tickCount;
   /**
    * Slot in GameScreen.buttonActions that holds this node's current position. It is set by
    * setScreenLayout's last argument, or directly. Nodes given the same slot share one position.
    * initScreen writes 0 to the slot after building.
    */
   int pointerIndex;
   /**
    * Index in pageChildren of the sub node that currently gets update(); -1 means this node runs
    * itself. A child's enterScreen sets it, and that child's refresh puts it back to -1.
    */
   int childIndex;
   /**
    * Counts tickIdle calls up to 61; resetTimers zeroes it, so every move hides the overlay again
    * for a while.
    */
   int idleTicks;
   /**
    * When true, scrollTo sends a target past either end to the other end. When false, it clamps
    * the target into range.
    */
   boolean wrapScroll;
   /**
    * Three layout values from setScreenLayout. updateInput processes touches or replay steps only
    * while this array is non-null, which is why some builders allocate it directly.
    */
   int[] frameData;
   /**
    * Frame style from setBackground: corner frame, horizontal edge frame, vertical edge frame,
    * fill color, mode. A negative frame or color skips that part. Mode 2 makes paint call
    * paintSelf; mode 1 builds the translucent image.
    */
   int[] cursorData = new int[5];
   /**
    * Five values passed to GameScreen.resolveHit in updateGrid to detect a paging gesture. reset
    * nulls it and setLayoutData recreates it.
    */
   int[] layoutData = new int[5];
   /**
    * Overlay nodes added by addOverlayNode, at most two. They are painted before sub nodes,
    * updated only while visible, and switched by selectChild.
    */
   UiNode[] spriteChildren = new UiNode[2];
   /**
    * Number of filled spriteChildren slots; clearOverlays sets it to 0.
    */
   int overlayCount = 0;
   /**
    * typeId of the node that may update while the dialog screen is visible; -1 lets every node
    * run. enterScreen and refresh set it, and both map any type listed in modalTypes to -1. paint
    * draws GameScreen.drawFrame for the node whose type matches, except in game mode 2.
    */
   static int activeType = -1;
   /**
    * Value of activeType saved when the dialog screen is entered, restored when the dialog screen
    * refreshes, so the screen underneath regains the right to update.
    */
   static int savedActiveType = -1;
   /**
    * Sprite drawn behind the node's content. enterScreen loads it; finish releases it only if no
    * ancestor holds the same sprite.
    */
   Sprite background;
   /**
    * Sprite played after close when GameScreen.flags3[4] is not 0. finish then keeps the node in
    * state 9 until the sprite is ready.
    */
   Sprite foreground;
   /**
    * Growable int list of screen data. allocParams creates it, addParam appends and grows it by 8,
    * and setParam overwrites within its length.
    */
   int[] params;
   /**
    * Number of values appended since allocParams. Some builders derive itemCount from it.
    */
   int paramCount;
   /**
    * While set, updateInput ignores replay steps for this node; initScreen clears it.
    */
   boolean locked;
   /**
    * Raised by replay command 2. While set, each replay step in updateInput reports state 6
    * instead of a direction.
    */
   static boolean pointerHeld = false;
   /**
    * When a root node with this set refreshes, GameScreen.finishRoot is called; initScreen clears
    * it.
    */
   boolean closeFlag = false;
   /**
    * Set on a confirm button that buy pressed for the player (updateWideList, screen 13); read by
    * nothing yet.
    */
   boolean autoPressed;
   /**
    * onStepBegin opens the type-103 choice only when this is set and the bag has room.
    */
   boolean checkCapacity;
   /**
    * Raised by replay command 3. The next replay step in updateInput treats the node as done and
    * closes it.
    */
   static boolean skipRequested = false;
   /**
    * Replay pause: while positive, each updateInput pass in states 1 and 2 only decrements it.
    * Command 0 adds to it.
    */
   static int delayTicks = 0;
   /**
    * Fixed set of nodes used as a stack; initPool fills it and recycle pushes nodes back.
    */
   private static UiNode[] pool = null;
   /**
    * Index of the next node obtainNode returns. obtainNode decrements it and recycle increments it
    * before storing.
    */
   static int poolTop = 0;
   /**
    * Input mode for updateInput: 0 reads touches through processChildren, 1 and 2 read replay
    * steps, any other value reads nothing. refresh also clears overlays whenever it is not 0.
    */
   static byte state = 0;

   /**
    * Private, so only initPool creates nodes and every node in use comes from the pool.
    */
   private UiNode() {
   }

   /**
    * Stores three layout values, the wrap mode and the buttonActions slot. Since initScreen zeroes
    * buttonActions[pointerIndex] after the builder returns, the slot chosen here is the one reset
    * when the screen is built.
    */
   private void setScreenLayout(int primary, int secondary, int tertiary, boolean wrapScroll, int pointerIndex) {
      // reset nulls frameData, so a node taken back from the pool allocates a new array here on
      // its next layout.
      if(this.frameData == null) {
         this.frameData = new int[3];
      }

      this.frameData[0] = primary;
      this.frameData[1] = secondary;
      this.frameData[2] = tertiary;
      this.wrapScroll = wrapScroll;
      this.pointerIndex = pointerIndex;
   }

   // Nodes are taken from a fixed pool and handed back in recycle().
   static void initPool() {
      if(pool == null) {
         pool = new UiNode[128];
         // Points at the last filled entry, which is the next one obtainNode returns.
         poolTop = 127;

         for(int i = 0; i < 128; ++i) {
            pool[i] = new UiNode();
         }

      }
   }

   /**
    * Adds a button with action 4 and item 0; touching it makes processChildren request close and
    * set this node's position to -1.
    */
   private void addTextNode(int x, int y, int w, int h) {
      this.addNode(x, y, w, h, 4, 0);
   }

   /**
    * Records the frame style in cursorData and, in mode 1, builds the translucent fill. Mode 1
    * reads bounds, so bounds must already be set, as setRectAndFlag ensures for builders. Passing
    * -1 for all frames and color gives a node with no frame or fill.
    */
   private void setBackground(int corner, int horizontalEdge, int verticalEdge, int color, int mode) {
      this.cursorData[0] = corner;
      this.cursorData[1] = horizontalEdge;
      this.cursorData[2] = verticalEdge;
      this.cursorData[3] = color;
      this.cursorData[4] = mode;
      // The image is built only while image is null. It persists until reset, so a later call with
      // mode 1 keeps the first image even if bounds have changed.
      if(mode == 1 && this.image == null) {
         int offsetY;
         // offsetY is the height of the horizontal edge frame and offsetX the width of the
         // vertical edge frame. A negative frame index means no edge and no inset on that axis.
         if(this.cursorData[1] >= 0) {
            offsetY = host.frameHeight(this.cursorData[1]);
         } else {
            offsetY = 0;
         }

         int offsetX;
         if(this.cursorData[2] >= 0) {
            offsetX = host.frameWidth(this.cursorData[2]);
         } else {
            offsetX = 0;
         }

         // Example: bounds 176 by 100, a vertical edge 8 wide and a horizontal edge 6 high give a
         // 160 by 88 image of 14080 pixels, matching the inner area paintSelf fills.
         int[] pixels = new int[(this.bounds[2] - (offsetX << 1)) * (this.bounds[3] - (offsetY << 1))];

         for(int i = 0; i < pixels.length; ++i) {
            // Puts alpha 0x99 (153 of 255, about 60 percent opaque) over the RGB color.
            // createRGBImage is told to process alpha, so the fill blends with whatever is drawn
            // beneath it.
            pixels[i] = 0x99000000 | color;
         }

         this.image = Image.createRGBImage(pixels, this.bounds[2] - (offsetX << 1), this.bounds[3] - (offsetY << 1), true);
      }

   }

   /**
    * Sets parent so clearOverlays and recycle treat the node as owned by this one. spriteChildren
    * has two slots, so a node takes at most two overlays.
    */
   private void addOverlayNode(UiNode node) {
      node.parent = this;
      this.spriteChildren[this.overlayCount] = node;
      ++this.overlayCount;
   }

   /**
    * Appends a button without setting its parent; clearChildren recycles buttons whatever their
    * parent. indexInParent becomes the allChildren index, replacing any pageChildren index written
    * earlier.
    */
   private void addChildNode(UiNode node) {
      this.allChildren[this.allChildCount] = node;
      node.indexInParent = this.allChildCount;
      this.allChildCount = (byte)(this.allChildCount + 1);
   }

   /**
    * Allocates only when reset has nulled the array; a node fresh from the constructor already has
    * one.
    */
   private void setLayoutData(int a, int b, int c, int d, int e) {
      if(this.layoutData == null) {
         this.layoutData = new int[5];
      }

      this.layoutData[0] = a;
      this.layoutData[1] = b;
      this.layoutData[2] = c;
      this.layoutData[3] = d;
      this.layoutData[4] = e;
   }

   /**
    * Must be called before any frame is drawn or any mode-1 background is built, since both read
    * host's frame sizes.
    */
   static void setHost(Sprite host) {
      UiNode.host = host;
   }

   /**
    * Writes the shared touch position. Passing (-1, -1) clears it; processChildren does so after
    * handling a touch, and update does so on each loading or foreground frame.
    */
   static void setOffset(int touchX, int touchY) {
      GameScreen.touchX = touchX;
      GameScreen.touchY = touchY;
   }

   /**
    * Makes this node a button. setRectFlag with type 64 runs initScreen, which has no builder for
    * 64 but resets actionState and itemCount to 0, so the action code and item are written after
    * it.
    */
   private void addButton(int x, int y, int w, int h, int actionState, int itemCount) {
      this.setRectFlag(64, x, y, w, h, true);
      this.actionState = actionState;
      this.itemCount = itemCount;
   }

   // Draws the frame: fill (or pixel image), edge tiles and the four corners.
   private void paintSelf(Graphics g) {
      // Draws nothing unless bounds exist and both width and height are positive.
      if(this.bounds != null && this.bounds[2] > 0 && this.bounds[3] > 0) {
         int corner = this.cursorData[0];
         int horizontalEdge = this.cursorData[1];
         int verticalEdge = this.cursorData[2];
         int color = this.cursorData[3];
         int edgeH = 0;
         int edgeW = 0;
         int cornerH;
         int cornerW;
         // A negative corner index means no corner frames and no corner offset along the edges.
         if(corner >= 0) {
            cornerW = host.frameWidth(corner);
            cornerH = host.frameHeight(corner);
         } else {
            cornerH = 0;
            cornerW = 0;
         }

         if(horizontalEdge >= 0) {
            edgeH = host.frameHeight(horizontalEdge);
         }

         if(verticalEdge >= 0) {
            edgeW = host.frameWidth(verticalEdge);
         }

         // The inner rectangle is inset by the vertical edge's width on the left and right and by
         // the horizontal edge's height on the top and bottom. The fill and the bottom and right
         // edge copies are placed from it.
         int innerX = this.bounds[0] + edgeW;
         int innerY = this.bounds[1] + edgeH;
         int innerW = this.bounds[2] - (edgeW << 1);
         int innerH = this.bounds[3] - (edgeH << 1);
         // The clip is set to the node's bounds and is not restored here, so whatever paints next
         // on g starts with this clip.
         g.setClip(this.bounds[0], this.bounds[1], this.bounds[2], this.bounds[3]);
         // A negative color skips the fill. Mode 1 draws the prebuilt translucent image at the
         // inner corner; any other mode fills the inner rectangle with the opaque color.
         if(color >= 0) {
            if(this.cursorData[4] == 1) {
               g.drawImage(this.image, innerX, innerY, 0);
            } else {
               g.setColor(color);
               g.fillRect(innerX, innerY, innerW, innerH);
            }
         }

         // Tiles the top edge (transform 0) and a copy along the bottom (transform 1) between the
         // corners. Example: x 0, width 100, corner 10, tile 16 draws tiles at 10, 26, 42 and 58,
         // then stops because 74 is not below 74.
         if(horizontalEdge >= 0) {
            int edgeX = this.bounds[0] + cornerW;
            int edgeY = this.bounds[1];
            int tileW = host.frameWidth(horizontalEdge);

            for(; edgeX < this.bounds[0] + this.bounds[2] - tileW - cornerW; edgeX += tileW) {
               host.drawFrame(g, horizontalEdge, edgeX, edgeY, 0);
               host.drawFrame(g, horizontalEdge, edgeX, innerY + innerH, 1);
            }

            // One last tile placed flush against the right corner fills the remainder; in the
            // example it sits at 74 and ends at 90, where the corner starts. It is skipped when
            // the width leaves no room between the two corners.
            if(this.bounds[2] > cornerW << 1) {
               host.drawFrame(g, horizontalEdge, this.bounds[2] + this.bounds[0] - tileW - cornerW, edgeY, 0);
               host.drawFrame(g, horizontalEdge, this.bounds[2] + this.bounds[0] - tileW - cornerW, innerY + innerH, 1);
            }
         }

         // Same scheme for the left edge and for a right-hand copy (transform 2), stepping down by
         // the tile height between the top and bottom corners.
         if(verticalEdge >= 0) {
            int edgeX = this.bounds[0];
            int edgeY = this.bounds[1] + cornerH;
            int tileH = host.frameHeight(verticalEdge);

            for(; edgeY < this.bounds[1] + this.bounds[3] - tileH - cornerH; edgeY += tileH) {
               host.drawFrame(g, verticalEdge, edgeX, edgeY, 0);
               host.drawFrame(g, verticalEdge, innerX + innerW, edgeY, 2);
            }

            // Final tile flush against the bottom corner, skipped when the height does not exceed
            // two corner heights.
            if(this.bounds[3] > cornerH << 1) {
               host.drawFrame(g, verticalEdge, edgeX, this.bounds[1] + this.bounds[3] - tileH - cornerH, 0);
               host.drawFrame(g, verticalEdge, innerX + innerW, this.bounds[1] + this.bounds[3] - tileH - cornerH, 2);
            }
         }

         // Corners are drawn last so they cover the ends of the edge tiles. The four placements
         // pass transforms 0, 2, 1 and 3.
         if(corner >= 0) {
            host.drawFrame(g, corner, this.bounds[0], this.bounds[1], 0);
            host.drawFrame(g, corner, this.bounds[0] + this.bounds[2] - cornerW, this.bounds[1], 2);
            host.drawFrame(g, corner, this.bounds[0], this.bounds[1] + this.bounds[3] - cornerH, 1);
            host.drawFrame(g, corner, this.bounds[0] + this.bounds[2] - cornerW, this.bounds[1] + this.bounds[3] - cornerH, 3);
         }

      }
   }

   /**
    * Moves this node's position from current to target, and walks firstItem by the difference.
    * With wrapScroll, a target before 0 jumps to itemCount-1 and a target at or past itemCount
    * jumps to 0; both set state 6 and leave firstItem where it was. Otherwise the target is
    * clamped and state becomes 5 or 4 for a forward or backward move.
    */
   private void scrollTo(int current, int target) {
      if(this.wrapScroll) {
         if(target < 0) {
            int last = this.itemCount - 1;
            this.actionState = 6;
            GameScreen.buttonActions[this.pointerIndex] = last;
            return;
         }

         if(target >= this.itemCount) {
            this.actionState = 6;
            GameScreen.buttonActions[this.pointerIndex] = 0;
            return;
         }
      } else {
         // Clamps into 0..itemCount-1. Example: itemCount 4, current 1, target 7 clamps to 3, so
         // the position becomes 3 and firstItem steps forward twice. With itemCount 0 the clamp
         // yields 0.
         target = Math.max(0, Math.min(target, this.itemCount - 1));
      }

      int count = target - current;
      // The position is stored even when count is 0, in which case actionState is left as it was.
      GameScreen.buttonActions[this.pointerIndex] = target;
      if(count > 0) {
         this.actionState = 5;

         // Each step follows next; the loop stops once firstItem is null, and the backward loop
         // below does the same with prev.
         for(int i = 0; this.firstItem != null && i < count; ++i) {
            this.firstItem = this.firstItem.next;
         }
      } else if(count < 0) {
         this.actionState = 4;
         int steps = Math.abs(count);

         for(int i = 0; this.firstItem != null && i < steps; ++i) {
            this.firstItem = this.firstItem.prev;
         }
      }

   }

   /**
    * Shorthand for a button with rectangle (a, b, c, d), action e and item f, attached as a child.
    */
   private void addNode(int a, int b, int c, int d, int e, int f) {
      UiNode node = obtainNode();
      node.addButton(a, b, c, d, e, f);
      this.addChildNode(node);
   }

   /**
    * Pops the top pooled node without clearing it. The caller must configure it through addButton,
    * setRectFlag or switchTo, which run initScreen. Fields that neither reset nor initScreen
    * touch, such as cursorData, carry over from the node's last use.
    */
   static UiNode obtainNode() {
      UiNode node = pool[poolTop];
      --poolTop;
      return node;
   }

   /**
    * Per-frame input pass called from update before the type handler. It produces this frame's
    * move code in actionState and decides whether the node stays open. A node closes when
    * processChildren or a replay skip reports done, or when repeatCount has reached 0.
    */
   private void updateInput() {
      boolean done = false;
      // Position before this frame's input, compared with the replay position below to pick the
      // direction.
      int button = GameScreen.buttonActions[this.pointerIndex];
      // Cleared each pass so a move code from the previous frame is not seen again by the type
      // handler.
      this.actionState = 0;
      if(this.frameData != null) {
         // State 0 takes touches. States 1 and 2 take replay steps from GameScreen.nextReplayStep.
         // Any other state reads no input but still applies the repeatCount rule below.
         switch(state) {
         case 0:
            this.processChildren();
            // processChildren sets -1 when a close button (action 4) was touched.
            if(this.actionState == -1) {
               done = true;
            }
            break;
         case 1:
         case 2:
            if(!this.locked) {
               // The early return while delaying also skips the repeatCount check, so a delayed
               // node cannot close on that pass.
               if(delayTicks > 0) {
                  --delayTicks;
                  return;
               }

               int pos = GameScreen.nextReplayStep(this);
               // A skip request ends the node through the done path below.
               done = skipRequested;
               // Priority: a held pointer reports 6. Otherwise a higher replay position reports 5
               // and a lower one 4. Each move also zeroes the timers, which hides the overlay
               // again.
               if(pointerHeld) {
                  this.actionState = 6;
                  this.resetTimers();
               } else if(pos > button) {
                  this.actionState = 5;
                  this.resetTimers();
               } else if(pos < button) {
                  this.actionState = 4;
                  this.resetTimers();
               }
            }
         }
      }

      // Staying open records nextTurnIndex (set by processChildren or by the replay step) as the
      // pending position. Being done, or having no repeats left, requests close; update then calls
      // close on this same frame.
      if(!done && this.repeatCount != 0) {
         this.pendingPos = GameScreen.nextTurnIndex;
      } else {
         this.actionState = -1;
         this.resetTimers();
      }

   }

   /**
    * Hides this node for its first 61 calls after resetTimers, then shows it. Example: idleTicks 0
    * becomes 1 and the node is hidden; at 60 it becomes 61 and is still hidden; on the next call
    * 61 > 60 makes it visible.
    */
   private void tickIdle() {
      if(this.idleTicks <= 60) {
         ++this.idleTicks;
         this.visible = false;
      } else {
         this.visible = true;
      }

   }

   /**
    * Update for type-58 grid hosts. A touched cell selects the matching item. Otherwise a paging
    * gesture reported by resolveHit turns the page. refresh then hands control back to the parent.
    */
   private void updateGrid() {
      GameScreen.drawMask = 0;
      int button = GameScreen.buttonActions[this.pointerIndex];
      int x0 = this.bounds[0];
      int y0 = this.bounds[1];
      int w = this.bounds[2];
      int h = this.bounds[3];
      int cols = this.columns;
      int rowCount = this.rows;
      int scroll = this.scrollOffset;
      // Page count from the current item count, also stored in pageCount for the painter.
      int count = this.countPages();
      // Result of GameScreen.resolveHit with layoutData; below, 3 turns back one page and 1 turns
      // forward one page.
      int dir = GameScreen.resolveHit(this.layoutData[0], this.layoutData[1], this.layoutData[2], this.layoutData[3], this.layoutData[4]);
      this.pageCount = count;

      // Cell centres start at bounds x and y, so each cell's touch box begins half a cell up and
      // to the left. Each loop c is a strip one cell high and rows cells wide. The first strip hit
      // is searched cell by cell, and both loops stop at the first hit even if no item lies there.
      for(int c = 0; c < cols; ++c) {
         if(GameScreen.inTouchArea(x0 - (w >> 1), c * h + y0 - (h >> 1), w * rowCount, h)) {
            for(int r = 0; r < rowCount; ++r) {
               if(GameScreen.inTouchArea(r * w + x0 - (w >> 1), c * h + y0 - (h >> 1), w, h)) {
                  // Example: rows 4, columns 4, scrollOffset 1, touch in strip 2 at cell 3 gives 3
                  // + (2 + 1*4) * 4 = 27. With 26 items that cell is empty and nothing is
                  // selected.
                  int index = r + (c + scroll * cols) * rowCount;
                  if(index < this.itemCount && GameScreen.commitPending(true)) {
                     // The position moves to the touched item, pendingPos records the previous
                     // position, and state 7 marks a tap, replacing the move code scrollTo set.
                     this.scrollTo(button, index);
                     this.pendingPos = button;
                     this.actionState = 7;
                  }
                  break;
               }
            }
            break;
         }
      }

      // Paging is considered only when nothing else happened this frame: no tap, move or close,
      // and no pending position.
      if(this.actionState != 7 && this.actionState != 5 && this.actionState != 4 && this.actionState != -1 && this.pendingPos < 0) {
         if(dir == 3) {
            if(this.scrollOffset > 0) {
               --this.scrollOffset;
               if(this.selectedItem != null) {
                  // Steps selectedItem back one full page of links, stopping early at the head of
                  // the chain instead of running past it.
                  for(int i = 0; i < this.columns * this.rows; ++i) {
                     if(this.selectedItem.prev != null) {
                        this.selectedItem = this.selectedItem.prev;
                     }
                  }
               }

               this.actionState = 4;
               this.resetTimers();
               // refresh also sets the parent's childIndex to -1, so turning a page ends this
               // grid's turn and the parent takes the next update.
               this.refresh();
            }
         } else if(dir == 1 && this.scrollOffset < count - 1) {
            ++this.scrollOffset;
            if(this.selectedItem != null) {
               for(int i = 0; i < this.columns * this.rows; ++i) {
                  if(this.selectedItem.next != null) {
                     this.selectedItem = this.selectedItem.next;
                  }
               }
            }

            this.actionState = 5;
            this.resetTimers();
            this.refresh();
         }
      } else {
         // A tap, a move, a close, or a pending position refreshes at once, returning control to
         // the parent.
         this.refresh();
      }

   }

   /**
    * Pages needed for itemCount at columns*rows per page, rounded up, never below 1. Example: 26
    * items at 16 per page give 1 full page plus 1 partial, so 2; 0 items give 1.
    */
   private int countPages() {
      int perPage = this.columns * this.rows;
      int full = this.itemCount / perPage;
      int total = (this.itemCount % perPage > 0?1:0) + full;
      return total > 0?total:1;
   }

   /**
    * Update for the type-61 cursor panel. It advances the host sprite each frame until the sprite
    * reports ready, then requests close and closes the node.
    */
   private void confirmSelection() {
      if(!host.ready) {
         host.update();
      } else {
         this.actionState = -1;
         this.close();
      }
   }

   /**
    * Title: framed panel with the color fill and a single close button at (260, 20). One position,
    * wrap on, position slot 37.
    */
   private void buildTitle() {
      this.setBackground(0, 1, 2, 14543359, 0);
      this.setScreenLayout(16388, 258, 264224, true, 37);
      this.itemCount = 1;
      UiNode node1 = obtainNode();
      node1.addButton(260, 20, 50, 50, 4, -1);
      this.addChildNode(node1);
   }

   /**
    * Builds the two-page screen (slot 39). Overlays node2 and node3 are full-screen screens of
    * type 157 and 158; only the one matching screenId starts visible. A type-0 full-screen
    * rectangle sits as sub node. A close button comes first, then two action-15 buttons with items
    * 0 and 1.
    */
   private void buildSplash() {
      this.setScreenLayout(4112, 1032, 264224, true, 39);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      node1.addButton(281, 77, 40, 36, 4, -1);
      this.addChildNode(node1);
      UiNode node2 = obtainNode();
      // screenId decides which page is shown first. The action-15 buttons call selectChild, which
      // shows overlay 0 or 1 and copies its typeId (157 or 158) into screenId.
      node2.setRectFlag(157, 0, 0, 320, 480, this.screenId == 157);
      this.addOverlayNode(node2);
      UiNode node3 = obtainNode();
      node3.setRectFlag(158, 0, 0, 320, 480, this.screenId == 158);
      this.addOverlayNode(node3);
      UiNode node4 = obtainNode();
      node4.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node4);
      // The two tabs on the backdrop (frame 9) show the hero panel (overlay 0, 157) or the Eight
      // Diagram (overlay 1, 158), through action 15.
      this.addNode(24, 84, 60, 32, 15, 0);
      this.addNode(84, 84, 60, 32, 15, 1);
   }

   /**
    * Four selection buttons (action 3, items 0 to 3) with slot 93 and wrap on. Each touch moves to
    * the item and reports it through nextTurnIndex.
    */
   private void buildStageSelect() {
      this.itemCount = 4;
      this.setScreenLayout(4112, 1032, 264224, true, 93);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      UiNode node2 = obtainNode();
      node1.addButton(195, 125, 67, 31, 3, 0);
      node2.addButton(220, 218, 68, 33, 3, 1);
      this.addChildNode(node1);
      this.addChildNode(node2);
      UiNode node3 = obtainNode();
      node3.addButton(221, 174, 67, 32, 3, 2);
      this.addChildNode(node3);
      UiNode node4 = obtainNode();
      node4.addButton(178, 263, 93, 36, 3, 3);
      this.addChildNode(node4);
   }

   /**
    * Two action-3 buttons with items 8 and 9 while itemCount stays 0 from initScreen. With wrap
    * on, scrollTo sends target 8 (at or past 0) to position 0 with state 6, while nextTurnIndex
    * still receives 8 or 9.
    */
   private void buildResultChoice() {
      this.setScreenLayout(4112, 1032, 264224, true, 94);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      node1.addButton(resultFirstRect[0], resultFirstRect[1], resultFirstRect[2], resultFirstRect[3], 3, 8);
      this.addChildNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(resultSecondRect[0], resultSecondRect[1], resultSecondRect[2], resultSecondRect[3], 3, 9);
      this.addChildNode(node2);
   }

   /**
    * Three positions: a full-screen type-0 rectangle, a close button, and three action-3 buttons
    * laid right to left, so items 0, 1 and 2 sit at x 198, 118 and 54.
    */
   private void buildLevelMap() {
      this.itemCount = 3;
      this.setScreenLayout(4112, 1032, 264224, true, 41);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(250, 76, 54, 42, 4, -1);
      this.addChildNode(node2);
      UiNode node3 = obtainNode();
      UiNode node4 = obtainNode();
      UiNode node5 = obtainNode();
      node3.addButton(198, 330, 72, 54, 3, 0);
      node4.addButton(118, 330, 72, 54, 3, 1);
      node5.addButton(54, 330, 72, 54, 3, 2);
      this.addChildNode(node3);
      this.addChildNode(node4);
      this.addChildNode(node5);
   }

   /**
    * Shop layout. A 4x4 type-58 grid overlay shows the list and handles its own paging. Two
    * full-screen type-0 sub nodes follow (the first with one param slot). Then a close button,
    * five tabs 63 px apart (items 0 to 4), and buttons for items 5 and 8.
    */
   private void buildShopGrid() {
      this.itemCount = 26;
      this.setScreenLayout(4112, 1032, 264224, true, 88);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      node1.setRectFlag(58, 59, 160, 68, 61, true);
      node1.setLayoutData(156, 373, 125, 74, 30);
      node1.columns = 4;
      node1.rows = 4;
      // Runs before countPages, which reads the grid node's itemCount at that point.
      GameScreen.refreshList(2);
      node1.pageCount = node1.countPages();
      this.addOverlayNode(node1);
      UiNode node2 = obtainNode();
      node2.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node2);
      node2.allocParams(1);
      UiNode node3 = obtainNode();
      node3.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node3);
      UiNode node4 = obtainNode();
      node4.addButton(290, 90, 37, 37, 4, -1);
      this.addChildNode(node4);
      UiNode node5 = obtainNode();
      UiNode node6 = obtainNode();
      UiNode node7 = obtainNode();
      UiNode node8 = obtainNode();
      UiNode node9 = obtainNode();
      node5.addButton(33, 90, 63, 38, 3, 0);
      node6.addButton(96, 90, 63, 38, 3, 1);
      node7.addButton(159, 90, 63, 38, 3, 2);
      node8.addButton(222, 90, 63, 38, 3, 3);
      node9.addButton(285, 90, 63, 38, 3, 4);
      this.addChildNode(node5);
      this.addChildNode(node6);
      this.addChildNode(node7);
      this.addChildNode(node8);
      this.addChildNode(node9);
      UiNode node10 = obtainNode();
      node10.addButton(115, 368, 85, 37, 3, 5);
      this.addChildNode(node10);
      UiNode node11 = obtainNode();
      node11.addButton(115, 110, 90, 26, 3, 8);
      this.addChildNode(node11);
   }

   /**
    * Fourteen positions with slot 44. A close button carries item 11. There are four tabs (items 0
    * to 3), a 2x2 block of 150x100 buttons (items 5 to 8) and four lower buttons (items 9, 10, 12,
    * 13). GameScreen.refreshOptions runs after all are attached.
    */
   private void buildOptionsMenu() {
      this.itemCount = 14;
      this.setScreenLayout(4112, 1032, 264224, true, 44);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(280, 83, 40, 35, 4, 11);
      this.addChildNode(node2);
      UiNode node3 = obtainNode();
      UiNode node4 = obtainNode();
      UiNode node5 = obtainNode();
      UiNode node6 = obtainNode();
      node3.addButton(14, 79, 63, 45, 3, 0);
      node4.addButton(77, 79, 63, 45, 3, 1);
      node5.addButton(140, 79, 63, 45, 3, 2);
      node6.addButton(203, 79, 63, 45, 3, 3);
      this.addChildNode(node3);
      this.addChildNode(node4);
      this.addChildNode(node5);
      this.addChildNode(node6);
      UiNode node7 = obtainNode();
      UiNode node8 = obtainNode();
      UiNode node9 = obtainNode();
      UiNode node10 = obtainNode();
      node7.addButton(6, 140, 150, 100, 3, 5);
      node8.addButton(160, 140, 150, 100, 3, 6);
      node9.addButton(6, 245, 150, 100, 3, 7);
      node10.addButton(160, 245, 150, 100, 3, 8);
      this.addChildNode(node7);
      this.addChildNode(node8);
      this.addChildNode(node9);
      this.addChildNode(node10);
      UiNode node11 = obtainNode();
      node11.addButton(50, 368, 75, 27, 3, 9);
      this.addChildNode(node11);
      UiNode node12 = obtainNode();
      node12.addButton(195, 368, 75, 27, 3, 10);
      this.addChildNode(node12);
      UiNode node13 = obtainNode();
      node13.addButton(48, 403, 108, 40, 3, 12);
      this.addChildNode(node13);
      UiNode node14 = obtainNode();
      node14.addButton(156, 403, 108, 40, 3, 13);
      this.addChildNode(node14);
      GameScreen.refreshOptions();
   }

   /**
    * Four choice buttons stacked at x 181, items 0 to 3, plus a close button. A final full-screen
    * close button follows. processChildren takes the first hit in order, so the buttons added
    * earlier win and a touch anywhere else closes the node.
    */
   private void buildDialogA() {
      this.itemCount = 4;
      this.setScreenLayout(4112, 1032, 264224, true, 43);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(254, 113, 49, 47, 4, -1);
      this.addChildNode(node2);
      UiNode node3 = obtainNode();
      UiNode node4 = obtainNode();
      UiNode node5 = obtainNode();
      UiNode node6 = obtainNode();
      node3.addButton(181, 156, 86, 60, 3, 0);
      node4.addButton(181, 216, 90, 70, 3, 1);
      node5.addButton(181, 286, 90, 70, 3, 2);
      node6.addButton(181, 356, 90, 72, 3, 3);
      this.addChildNode(node3);
      this.addChildNode(node4);
      this.addChildNode(node5);
      this.addChildNode(node6);
      UiNode node7 = obtainNode();
      node7.addButton(0, 0, 320, 480, 4, -1);
      this.addChildNode(node7);
   }

   /**
    * Same arrangement as buildDialogA with two choices (items 0 and 1): the closing full-screen
    * button is added last so it only catches touches that miss the others.
    */
   private void buildDialogB() {
      this.itemCount = 3;
      this.setScreenLayout(4112, 1032, 264224, true, 42);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(189, 235, 49, 47, 4, -1);
      this.addChildNode(node2);
      UiNode node3 = obtainNode();
      UiNode node4 = obtainNode();
      node3.addButton(117, 275, 86, 70, 3, 0);
      node4.addButton(117, 352, 91, 70, 3, 1);
      this.addChildNode(node3);
      this.addChildNode(node4);
      UiNode node5 = obtainNode();
      node5.addButton(0, 0, 320, 480, 4, -1);
      this.addChildNode(node5);
   }

   /**
    * Two buttons using actions 5 and 6, which step the position back or forward by one through
    * scrollTo. There is no close button; itemCount stays 0.
    */
   private void buildTutorialStrip() {
      this.setScreenLayout(4112, 1032, 264224, true, 52);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      UiNode node2 = obtainNode();
      node1.addButton(8, 364, 100, 55, 5, 0);
      node2.addButton(116, 364, 119, 55, 6, 0);
      this.addChildNode(node1);
      this.addChildNode(node2);
   }

   /**
    * Like buildTutorialStrip: previous (action 5) and next (action 6) buttons at the bottom, slot
    * 53.
    */
   private void buildTutorialPanel() {
      this.setScreenLayout(4112, 1032, 264224, true, 53);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      UiNode node2 = obtainNode();
      node1.addButton(22, 391, 99, 35, 5, 0);
      node2.addButton(211, 390, 89, 35, 6, 0);
      this.addChildNode(node1);
      this.addChildNode(node2);
   }

   /**
    * Six positions. Node order in allChildren is items 0, 2, 1, 3, 4, then 5, which only matters
    * where rectangles overlap, since earlier children win.
    */
   private void buildInventory() {
      this.itemCount = 6;
      this.setScreenLayout(4112, 1032, 264224, true, 54);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(237, 85, 51, 48, 4, -1);
      this.addChildNode(node2);
      UiNode node3 = obtainNode();
      UiNode node4 = obtainNode();
      UiNode node5 = obtainNode();
      UiNode node6 = obtainNode();
      UiNode node7 = obtainNode();
      node3.addButton(135, 143, 58, 57, 3, 0);
      node5.addButton(94, 269, 58, 57, 3, 1);
      node4.addButton(70, 196, 58, 57, 3, 2);
      node6.addButton(183, 274, 58, 57, 3, 3);
      node7.addButton(204, 196, 58, 57, 3, 4);
      this.addChildNode(node3);
      this.addChildNode(node4);
      this.addChildNode(node5);
      this.addChildNode(node6);
      this.addChildNode(node7);
      UiNode node8 = obtainNode();
      node8.addButton(119, 348, 91, 55, 3, 5);
      this.addChildNode(node8);
   }

   /**
    * One large action-4 button with item 0, so a touch inside (1, 75, 320, 352) closes the screen.
    */
   private void buildLoading() {
      this.itemCount = 1;
      this.setScreenLayout(4112, 1032, 264224, true, 59);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(1, 75, 320, 352, 4, 0);
      this.addChildNode(node2);
   }

   /**
    * A 2x3 type-58 grid filled by openMenu from slots[9], and two full-screen type-0 sub nodes.
    * Then a close button and two action-3 buttons with item -1 at the same rectangle;
    * processChildren stops at the first, so the second never handles a touch.
    */
   private void buildBattleIntro() {
      this.itemCount = 2;
      this.setScreenLayout(4112, 1032, 264224, true, 51);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      node1.setRectFlag(58, 75, 200, 85, 70, true);
      node1.setLayoutData(160, 310, 30, 70, 45);
      node1.columns = 2;
      node1.rows = 3;
      GameScreen.openMenu(-1, node1, GameScreen.slots[9]);
      node1.pageCount = node1.countPages();
      this.addOverlayNode(node1);
      UiNode node2 = obtainNode();
      node2.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node2);
      node2.allocParams(1);
      UiNode node3 = obtainNode();
      node3.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node3);
      UiNode node4 = obtainNode();
      node4.addButton(245, 110, 45, 45, 4, -1);
      this.addChildNode(node4);
      UiNode node5 = obtainNode();
      node5.addButton(237, 381, 78, 47, 3, -1);
      this.addChildNode(node5);
      UiNode node6 = obtainNode();
      node6.addButton(237, 381, 78, 47, 3, -1);
      this.addChildNode(node6);
   }

   /**
    * Two full-screen type-0 sub nodes are followed by a third, the middle one with one param slot.
    * There is a close button over (160, 405), six action-3 buttons with items 0 to 5, and a corner
    * close button. buildRewardCards creates the same buttons.
    */
   private void buildBattleHud() {
      this.itemCount = 6;
      this.setScreenLayout(4112, 1032, 264224, true, 54);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node2);
      node2.allocParams(1);
      UiNode node3 = obtainNode();
      node3.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node3);
      UiNode node4 = obtainNode();
      node4.addButton(160, 405, 135, 40, 4, -1);
      this.addChildNode(node4);
      UiNode node5 = obtainNode();
      UiNode node6 = obtainNode();
      UiNode node7 = obtainNode();
      UiNode node8 = obtainNode();
      UiNode node9 = obtainNode();
      UiNode node10 = obtainNode();
      node5.addButton(20, 405, 135, 40, 3, 0);
      node6.addButton(220, 355, 65, 25, 3, 1);
      node7.addButton(264, 297, 20, 20, 3, 2);
      node8.addButton(214, 297, 20, 20, 3, 3);
      node9.addButton(178, 348, 18, 18, 3, 5);
      node10.addButton(178, 375, 18, 18, 3, 4);
      this.addChildNode(node5);
      this.addChildNode(node6);
      this.addChildNode(node7);
      this.addChildNode(node8);
      this.addChildNode(node9);
      this.addChildNode(node10);
      UiNode node11 = obtainNode();
      node11.addButton(274, 0, 46, 46, 4, -1);
      this.addChildNode(node11);
   }

   /**
    * One action-3 button. The music chosen depends on GameScreen.activeDialog: 0, 1 or 2 (shared),
    * 9, or any other value each pass a different id to findSecondarySlot.
    */
   private void buildMessageBox() {
      this.itemCount = 1;
      this.setScreenLayout(4112, 1032, 264224, true, 54);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      node1.addButton(230, 263, 66, 43, 3, 0);
      this.addChildNode(node1);
      switch(GameScreen.activeDialog) {
      case 0:
         // Returning here has the same effect as break; nothing follows the switch.
         GameScreen.playBgmIfEnabled(GameScreen.findSecondarySlot(2904));
         return;
      case 1:
      case 2:
         GameScreen.playBgmIfEnabled(GameScreen.findSecondarySlot(2905));
         break;
      case 9:
         GameScreen.playBgmIfEnabled(GameScreen.findSecondarySlot(2906));
         break;
      default:
         GameScreen.playBgmIfEnabled(GameScreen.findSecondarySlot(2902));
      }

   }

   /**
    * Two action-3 buttons, item 0 on the right and item 1 on the left, followed by the same music
    * call as the default case of buildMessageBox.
    */
   private void buildConfirmPair() {
      this.itemCount = 2;
      this.setScreenLayout(4112, 1032, 264224, true, 54);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      node1.addButton(225, 255, 65, 50, 3, 0);
      this.addChildNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(112, 255, 65, 50, 3, 1);
      this.addChildNode(node2);
      GameScreen.playBgmIfEnabled(GameScreen.findSecondarySlot(2902));
   }

   /**
    * Two full-screen type-0 sub nodes (the first with one param slot), a corner close button, and
    * two stacked action-3 buttons with items 0 and 1. Music is started with a direct argument of 2
    * rather than through findSecondarySlot.
    */
   private void buildPauseMenu() {
      this.itemCount = 2;
      this.setScreenLayout(4112, 1032, 264224, true, 54);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node1);
      node1.allocParams(1);
      UiNode node2 = obtainNode();
      node2.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node2);
      UiNode node3 = obtainNode();
      node3.addButton(270, 0, 50, 50, 4, -1);
      this.addChildNode(node3);
      UiNode node4 = obtainNode();
      node4.addButton(95, 371, 130, 45, 3, 0);
      this.addChildNode(node4);
      UiNode node5 = obtainNode();
      node5.addButton(95, 420, 130, 45, 3, 1);
      this.addChildNode(node5);
      GameScreen.playBgmIfEnabled(2);
   }

   /**
    * No frame pieces or fill (all -1). Bounds are overwritten to (30, 180, 260, 110) after layout.
    * The panel has a close button on the right and one action-3 button with item 0 on the left.
    */
   private void buildErrorPanel() {
      this.itemCount = 1;
      this.setScreenLayout(4112, 1032, 264224, true, 54);
      this.setBackground(-1, -1, -1, -1, 0);
      this.setRect(30, 180, 260, 110);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node1);
      node1.allocParams(1);
      UiNode node2 = obtainNode();
      node2.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node2);
      UiNode node3 = obtainNode();
      node3.addButton(175, 235, 105, 40, 4, -1);
      this.addChildNode(node3);
      UiNode node4 = obtainNode();
      node4.addButton(40, 235, 105, 40, 3, 0);
      this.addChildNode(node4);
   }

   /**
    * Two full-screen sub nodes, a close button, and two action-3 buttons (items 0 and 1) side by
    * side at y 335.
    */
   private void buildSettingsPanel() {
      this.itemCount = 2;
      this.setScreenLayout(4112, 1032, 264224, true, 54);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node1);
      node1.allocParams(1);
      UiNode node2 = obtainNode();
      node2.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node2);
      UiNode node3 = obtainNode();
      node3.addButton(240, 132, 40, 40, 4, -1);
      this.addChildNode(node3);
      UiNode node4 = obtainNode();
      node4.addButton(70, 335, 70, 50, 3, 0);
      this.addChildNode(node4);
      UiNode node5 = obtainNode();
      node5.addButton(180, 335, 70, 50, 3, 1);
      this.addChildNode(node5);
   }

   /**
    * A full-screen type-0 sub node, two action-3 buttons (items 0 and 1), a close button below
    * them, and a final full-screen close button. The last one catches any touch the others miss,
    * since processChildren tests children in order.
    */
   private void buildSaveSlots() {
      this.itemCount = 3;
      this.setScreenLayout(4112, 1032, 264224, true, 51);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(208, 306, 85, 33, 3, 0);
      this.addChildNode(node2);
      UiNode node3 = obtainNode();
      node3.addButton(208, 339, 85, 33, 3, 1);
      this.addChildNode(node3);
      UiNode node4 = obtainNode();
      node4.addButton(208, 372, 85, 33, 4, -1);
      this.addChildNode(node4);
      UiNode node5 = obtainNode();
      node5.addButton(0, 0, 320, 480, 4, 2);
      this.addChildNode(node5);
   }

   /**
    * Same structure as buildSaveSlots, with the column moved to x 100 and y 290.
    */
   private void buildLoadSlots() {
      this.itemCount = 3;
      this.setScreenLayout(4112, 1032, 264224, true, 51);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(100, 290, 85, 33, 3, 0);
      this.addChildNode(node2);
      UiNode node3 = obtainNode();
      node3.addButton(100, 323, 85, 33, 3, 1);
      this.addChildNode(node3);
      UiNode node4 = obtainNode();
      node4.addButton(100, 356, 85, 33, 4, -1);
      this.addChildNode(node4);
      UiNode node5 = obtainNode();
      node5.addButton(0, 0, 320, 480, 4, 2);
      this.addChildNode(node5);
   }

   /**
    * Same structure as buildSaveSlots, with the column at x 87 starting at y 167.
    */
   private void buildDeleteSlots() {
      this.itemCount = 3;
      this.setScreenLayout(4112, 1032, 264224, true, 51);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(87, 167, 85, 33, 3, 0);
      this.addChildNode(node2);
      UiNode node3 = obtainNode();
      node3.addButton(87, 200, 85, 33, 3, 1);
      this.addChildNode(node3);
      UiNode node4 = obtainNode();
      node4.addButton(87, 233, 85, 33, 4, -1);
      this.addChildNode(node4);
      UiNode node5 = obtainNode();
      node5.addButton(0, 0, 320, 480, 4, 2);
      this.addChildNode(node5);
   }

   /**
    * Three action-3 buttons 33 px apart (items 0 to 2), a close button, and the full-screen close
    * button last.
    */
   private void buildNameEntry() {
      this.itemCount = 4;
      this.setScreenLayout(4112, 1032, 264224, true, 51);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(155, 155, 85, 33, 3, 0);
      this.addChildNode(node2);
      UiNode node3 = obtainNode();
      node3.addButton(155, 188, 85, 33, 3, 1);
      this.addChildNode(node3);
      UiNode node4 = obtainNode();
      node4.addButton(155, 221, 85, 33, 3, 2);
      this.addChildNode(node4);
      UiNode node5 = obtainNode();
      node5.addButton(155, 254, 85, 33, 4, -1);
      this.addChildNode(node5);
      UiNode node6 = obtainNode();
      node6.addButton(0, 0, 320, 480, 4, 3);
      this.addChildNode(node6);
   }

   /**
    * Frame mode 2, so paint also calls paintSelf for this node. There is a close button, three
    * stacked action-3 buttons (items 0 to 2) and two lower ones (items 3 and 4).
    */
   private void buildGalleryPage() {
      this.itemCount = 5;
      this.setScreenLayout(4112, 1032, 264224, true, 51);
      this.setBackground(22, 23, 24, 143673, 2);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(270, 85, 50, 50, 4, -1);
      this.addChildNode(node2);
      UiNode node3 = obtainNode();
      node3.addButton(228, 165, 71, 34, 3, 0);
      this.addChildNode(node3);
      UiNode node4 = obtainNode();
      node4.addButton(228, 242, 71, 34, 3, 1);
      this.addChildNode(node4);
      UiNode node5 = obtainNode();
      node5.addButton(228, 320, 71, 34, 3, 2);
      this.addChildNode(node5);
      UiNode node6 = obtainNode();
      node6.addButton(43, 358, 70, 28, 3, 3);
      this.addChildNode(node6);
      UiNode node7 = obtainNode();
      node7.addButton(208, 358, 70, 28, 3, 4);
      this.addChildNode(node7);
   }

   /**
    * Two 1x4 type-58 lists side by side, filled by openMenuRange from slots[5] and slots[6]. The
    * second gets its own layout with slot 95 and wrap off, so the two lists keep separate
    * positions. Two full-screen type-0 sub nodes and a close button follow.
    */
   private void buildDuelScreen() {
      this.itemCount = 8;
      this.setScreenLayout(4112, 1032, 264224, true, 51);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      // The type-58 builder sets slot 23 and wrap off; the first list keeps that.
      node1.setRectFlag(58, 46, 290, 75, 97, true);
      node1.setLayoutData(117, 381, 20, 90, 30);
      node1.columns = 1;
      node1.rows = 4;
      GameScreen.refreshList(0);
      GameScreen.openMenuRange(0, node1, GameScreen.slots[5], 0, 0);
      node1.pageCount = node1.countPages();
      this.addOverlayNode(node1);
      UiNode node2 = obtainNode();
      node2.setRectFlag(58, 46, 105, 75, 97, true);
      node2.setScreenLayout(4112, 1032, 264224, false, 95);
      node2.setLayoutData(117, 381, 20, 90, 30);
      node2.columns = 1;
      node2.rows = 4;
      GameScreen.refreshList(1);
      GameScreen.openMenuRange(1, node2, GameScreen.slots[6], 1, 0);
      node2.pageCount = node2.countPages();
      this.addOverlayNode(node2);
      UiNode node3 = obtainNode();
      node3.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node3);
      node3.allocParams(1);
      UiNode node4 = obtainNode();
      node4.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node4);
      UiNode node5 = obtainNode();
      node5.addButton(237, 381, 78, 47, 4, -1);
      this.addChildNode(node5);
      GameScreen.playBgmIfEnabled(4);
   }

   /**
    * A 2x4 type-58 list filled from slots[4]. A second 1x1 list at (-200, -200) with zero size is
    * filled from characters[0].itemList. Then two full-screen sub nodes, a close button, and one
    * action-3 button with item 2.
    */
   private void buildRankScreen() {
      this.itemCount = 10;
      this.setScreenLayout(4112, 1032, 264224, true, 50);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      node1.setRectFlag(58, 50, 162, 75, 140, true);
      node1.setLayoutData(126, 376, 110, 45, 30);
      node1.columns = 2;
      node1.rows = 4;
      GameScreen.refreshList(0);
      GameScreen.openMenuPage(-1, node1, GameScreen.slots[4], 0);
      node1.pageCount = node1.countPages();
      this.addOverlayNode(node1);
      UiNode node2 = obtainNode();
      node2.setRectFlag(58, -200, -200, 0, 0, true);
      node2.setLayoutData(0, 0, 0, 0, 0);
      node2.columns = 1;
      node2.rows = 1;
      GameScreen.refreshList(1);
      GameScreen.openMenuPage(-1, node2, GameScreen.characters[0].itemList, 1);
      node2.pageCount = node2.countPages();
      this.addOverlayNode(node2);
      UiNode node3 = obtainNode();
      node3.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node3);
      node3.allocParams(1);
      UiNode node4 = obtainNode();
      node4.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node4);
      UiNode node5 = obtainNode();
      node5.addButton(237, 381, 78, 47, 4, -1);
      this.addChildNode(node5);
      UiNode node6 = obtainNode();
      node6.addButton(77, 378, 96, 36, 3, 2);
      this.addChildNode(node6);
      GameScreen.playBgmIfEnabled(4);
   }

   /**
    * A single action-3 button at the same place as buildMessageBox's, without any music call.
    */
   private void buildHintBox() {
      this.itemCount = 1;
      this.setScreenLayout(4112, 1032, 264224, true, 54);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      node1.addButton(230, 263, 66, 43, 3, 0);
      this.addChildNode(node1);
   }

   /**
    * Five positions, frame style (0, 1, 2) and slot 81. A full-screen type-0 sub node, a close
    * button, and action-3 buttons for items 3 and 4. The loop adds three 245x60 rows for items 0
    * to 2 at y 222, 282 and 342.
    */
   private void buildColorPicker() {
      this.itemCount = 5;
      this.setBackground(0, 1, 2, 14543359, 0);
      this.setScreenLayout(16388, 258, 264224, true, 81);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(6, 416, 74, 35, 4, -1);
      this.addChildNode(node2);
      UiNode node3 = obtainNode();
      node3.addButton(90, 406, 120, 55, 3, 3);
      this.addChildNode(node3);
      UiNode node4 = obtainNode();
      node4.addButton(220, 416, 74, 35, 3, 4);
      this.addChildNode(node4);

      for(int i = 0; i < 3; ++i) {
         UiNode node5 = obtainNode();
         node5.addButton(40, i * 60 + 222, 245, 60, 3, i + 0);
         this.addChildNode(node5);
      }

   }

   /**
    * Splits the bounds below the header into two halves. The left half (action 1) reports the
    * current position; the right half (action 4) closes. Two 80x35 buttons at x+120 step forward
    * (action 6) or back (action 5). Example: bounds width 300 gives halves starting at x and
    * x+150.
    */
   private void buildSplitView() {
      this.setBackground(6, 7, 8, 15334396, 0);
      this.setScreenLayout(258, 16388, 264224, false, 26);
      UiNode node1 = obtainNode();
      UiNode node2 = obtainNode();
      UiNode node3 = obtainNode();
      UiNode node4 = obtainNode();
      node1.addButton(this.bounds[0], this.bounds[1] + GameLayoutConfig.splitHeaderHeight, this.bounds[2] >> 1, this.bounds[3] - GameLayoutConfig.splitHeaderHeight, 1, 0);
      int x0 = this.bounds[0];
      int x1 = (this.bounds[2] >> 1) + x0;
      int y0 = this.bounds[1];
      node2.addButton(x1, GameLayoutConfig.splitHeaderHeight + y0, this.bounds[2] >> 1, this.bounds[3] - GameLayoutConfig.splitHeaderHeight, 4, 0);
      // 150 - 30 is an x offset of 120, and 10 - 10 puts the first button at the top of the
      // bounds; the second is 35 px lower.
      node3.addButton(this.bounds[0] + 150 - 30, this.bounds[1] + 10 - 10, 80, 35, 6, 0);
      node4.addButton(this.bounds[0] + 150 - 30, this.bounds[1] + 45 - 10, 80, 35, 5, 0);
      this.addChildNode(node1);
      this.addChildNode(node2);
      this.addChildNode(node3);
      this.addChildNode(node4);
   }

   /**
    * Two tab buttons (action 2, items 0 and 1) 70 px apart near the top. Sub node node1 is type 55
    * with its own layout (slot 14) and three action-2 rows. node2 is a type-14 panel whose params
    * start with -1 and 1. Both are also overlays. A close button at (260, 120) follows.
    */
   private void buildTradeScreen() {
      this.itemCount = 2;
      this.setBackground(0, 1, 2, 14543359, 0);
      this.setScreenLayout(4112, 1032, 0, false, 13);
      UiNode node1 = obtainNode();
      node1.setRectFlag(55, this.bounds[0] + 256, this.bounds[1] + 65, 50, 65, true);
      node1.setScreenLayout(16388, 258, 0, false, 14);
      node1.columns = 3;
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.setRectFlag(14, this.bounds[0] + 6, this.bounds[1] + 150, 308, 70, true);
      node2.params[1] = node1.firstItem == null?-1:node1.firstItem.id;
      node2.params[2] = 1;
      this.addSubNode(node2);
      // node1 and node2 sit in both pageChildren and spriteChildren with this node as parent.
      // Whichever clear runs first recycles them and resets parent, so the second list does not
      // recycle them again.
      this.addOverlayNode(node1);
      this.addOverlayNode(node2);

      for(int i = 0; i < this.itemCount; ++i) {
         UiNode node3 = obtainNode();
         node3.addButton(i * 70 + (this.bounds[0] + 14 - 7), this.bounds[1] + 15, 70, 32, 2, i);
         this.addChildNode(node3);
      }

      this.addTextNode(260, 120, 40, 35);

      // node1.columns is 3, so three 150x30 rows 30 px apart are added to node1, not to this
      // screen.
      for(int i = 0; i < node1.columns; ++i) {
         UiNode node3 = obtainNode();
         node3.addButton(57, i * 30 + 153, 150, 30, 2, i);
         node1.addChildNode(node3);
      }

   }

   /**
    * No frame style is set here, so cursorData keeps the values of this node's last use. It has a
    * close button and one action-3 button with item 0.
    */
   private void buildCreditsStub() {
      this.itemCount = 1;
      this.setScreenLayout(4112, 1032, 264224, true, 38);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      UiNode node3 = obtainNode();
      node2.addButton(260, 60, 43, 43, 4, -1);
      node3.addButton(93, 350, 140, 54, 3, 0);
      this.addChildNode(node2);
      this.addChildNode(node3);
   }

   /**
    * The first four buttons stack 61 px apart from fiveMenuRowRect. The fifth (item 4) sits at the
    * top right. A close button from fiveMenuCloseRect follows.
    */
   private void buildFiveMenu() {
      this.itemCount = 5;
      this.setScreenLayout(4112, 1032, 264224, true, 65);
      this.setBackground(0, 1, 2, 14543359, 0);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node1);
      UiNode[] nodes = new UiNode[5];

      for(int i = 0; i < 5; ++i) {
         nodes[i] = obtainNode();
         if(i == 4) {
            nodes[i].addButton(256, 0, 65, 30, 3, i + 0);
         } else {
            nodes[i].addButton(fiveMenuRowRect[0], fiveMenuRowRect[1] + i * 61, fiveMenuRowRect[2], fiveMenuRowRect[3], 3, i + 0);
         }

         this.addChildNode(nodes[i]);
      }

      UiNode node2 = obtainNode();
      node2.addButton(fiveMenuCloseRect[0], fiveMenuCloseRect[1], fiveMenuCloseRect[2], fiveMenuCloseRect[3], 4, -1);
      this.addChildNode(node2);
   }

   /**
    * Two positions. The two rows start one row below fiveMenuRowRect's origin ((i + 1) * 61), so
    * they line up with rows 1 and 2 of buildFiveMenu. Only two of the five array slots are used.
    */
   private void buildFourMenu() {
      this.itemCount = 2;
      this.setScreenLayout(4112, 1032, 264224, true, 65);
      this.setBackground(0, 1, 2, 14543359, 0);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node1);
      UiNode[] nodes = new UiNode[5];

      for(int i = 0; i < this.itemCount; ++i) {
         nodes[i] = obtainNode();
         nodes[i].addButton(fiveMenuRowRect[0], fiveMenuRowRect[1] + (i + 1) * 61, fiveMenuRowRect[2], fiveMenuRowRect[3], 3, i);
         this.addChildNode(nodes[i]);
      }

      UiNode node2 = obtainNode();
      node2.addButton(fiveMenuCloseRect[0], fiveMenuCloseRect[1], fiveMenuCloseRect[2], fiveMenuCloseRect[3], 4, -1);
      this.addChildNode(node2);
   }

   /**
    * Two rows 100 px apart from twoMenuRowRect (items 0 and 1) and a close button, slot 68.
    */
   private void buildTwoMenu() {
      this.itemCount = 2;
      this.setScreenLayout(4112, 1032, 264224, true, 68);
      this.setBackground(0, 1, 2, 14543359, 0);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node1);
      UiNode[] nodes = new UiNode[2];

      for(int i = 0; i < 2; ++i) {
         nodes[i] = obtainNode();
         nodes[i].addButton(twoMenuRowRect[0], twoMenuRowRect[1] + i * 100, twoMenuRowRect[2], twoMenuRowRect[3], 3, i + 0);
         this.addChildNode(nodes[i]);
      }

      UiNode node2 = obtainNode();
      node2.addButton(twoMenuCloseRect[0], twoMenuCloseRect[1], twoMenuCloseRect[2], twoMenuCloseRect[3], 4, -1);
      this.addChildNode(node2);
   }

   /**
    * Three cells 90 px apart along threeMenuCellRect (items 0 to 2) and a close button, slot 67.
    */
   private void buildThreeMenu() {
      this.itemCount = 3;
      this.setScreenLayout(4112, 1032, 264224, true, 67);
      this.setBackground(0, 1, 2, 14543359, 0);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node1);
      UiNode[] nodes = new UiNode[3];

      for(int i = 0; i < 3; ++i) {
         nodes[i] = obtainNode();
         nodes[i].addButton(threeMenuCellRect[0] + i * 90, threeMenuCellRect[1], threeMenuCellRect[2], threeMenuCellRect[3], 3, i + 0);
         this.addChildNode(nodes[i]);
      }

      UiNode node2 = obtainNode();
      node2.addButton(threeMenuCloseRect[0], threeMenuCloseRect[1], threeMenuCloseRect[2], threeMenuCloseRect[3], 4, -1);
      this.addChildNode(node2);
   }

   /**
    * The same three cells and close button as buildThreeMenu, but with 168 positions. Wrap is on,
    * so scrolling past either end jumps to the other.
    */
   private void buildThreeMenuWide() {
      this.itemCount = 168;
      this.setScreenLayout(4112, 1032, 264224, true, 67);
      this.setBackground(0, 1, 2, 14543359, 0);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node1);
      UiNode[] nodes = new UiNode[3];

      for(int i = 0; i < 3; ++i) {
         nodes[i] = obtainNode();
         nodes[i].addButton(threeMenuCellRect[0] + i * 90, threeMenuCellRect[1], threeMenuCellRect[2], threeMenuCellRect[3], 3, i + 0);
         this.addChildNode(nodes[i]);
      }

      UiNode node2 = obtainNode();
      node2.addButton(threeMenuCloseRect[0], threeMenuCloseRect[1], threeMenuCloseRect[2], threeMenuCloseRect[3], 4, -1);
      this.addChildNode(node2);
   }

   /**
    * Eight positions: a close button and action-3 buttons for items 0 to 7. Items 0, 1 and 7 form
    * a tab row at y 79; items 4 to 6 form a column at x 235.
    */
   private void buildCharacterSheet() {
      this.itemCount = 8;
      this.setBackground(0, 1, 2, 14543359, 0);
      this.setScreenLayout(4112, 1032, 264224, true, 55);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node2);
      UiNode node3 = obtainNode();
      node3.addButton(286, 88, 40, 35, 4, -1);
      this.addChildNode(node3);
      UiNode node4 = obtainNode();
      UiNode node5 = obtainNode();
      node4.addButton(17, 79, 63, 44, 3, 0);
      node5.addButton(80, 79, 63, 44, 3, 1);
      this.addChildNode(node4);
      this.addChildNode(node5);
      UiNode node6 = obtainNode();
      node6.addButton(60, 367, 55, 30, 3, 2);
      this.addChildNode(node6);
      UiNode node7 = obtainNode();
      node7.addButton(195, 367, 55, 30, 3, 3);
      this.addChildNode(node7);
      UiNode node8 = obtainNode();
      UiNode node9 = obtainNode();
      UiNode node10 = obtainNode();
      node8.addButton(235, 150, 63, 32, 3, 4);
      node9.addButton(235, 233, 63, 32, 3, 5);
      node10.addButton(235, 316, 63, 32, 3, 6);
      this.addChildNode(node8);
      this.addChildNode(node9);
      this.addChildNode(node10);
      UiNode node11 = obtainNode();
      node11.addButton(143, 79, 63, 44, 3, 7);
      this.addChildNode(node11);
   }

   /**
    * Six positions: close, two overlapping tabs (items 0 and 1) at y 80, and items 2 and 3 stacked
    * at x 125.
    */
   private void buildEquipScreen() {
      this.itemCount = 6;
      this.setBackground(0, 1, 2, 14543359, 0);
      this.setScreenLayout(4112, 1032, 264224, true, 56);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(286, 88, 40, 35, 4, -1);
      this.addChildNode(node2);
      UiNode node3 = obtainNode();
      UiNode node4 = obtainNode();
      node3.addButton(0, 80, 95, 27, 3, 0);
      node4.addButton(17, 80, 95, 27, 3, 1);
      this.addChildNode(node3);
      this.addChildNode(node4);
      UiNode node5 = obtainNode();
      UiNode node6 = obtainNode();
      node5.addButton(125, 209, 60, 30, 3, 2);
      node6.addButton(125, 328, 60, 30, 3, 3);
      this.addChildNode(node5);
      this.addChildNode(node6);
   }

   /**
    * Positions come from GameScreen.labels and columns is 3, the step for the page buttons
    * (actions 11 and 12). Three rows 82 px apart from listRowRect follow. The 17 params start at 0
    * and the array is passed to GameScreen.sortByProgress.
    */
   private void buildListScreen() {
      this.itemCount = GameScreen.labels.length;
      this.columns = 3;
      this.setBackground(0, 1, 2, 14543359, 0);
      this.setScreenLayout(4112, 1032, 264224, true, 55);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(286, 88, 40, 35, 4, -1);
      this.addChildNode(node2);
      UiNode node3 = obtainNode();
      node3.addButton(60, 367, 55, 30, 11, 0);
      this.addChildNode(node3);
      UiNode node4 = obtainNode();
      node4.addButton(195, 367, 55, 30, 12, 0);
      this.addChildNode(node4);

      for(int i = 0; i < 3; ++i) {
         UiNode node5 = obtainNode();
         node5.addButton(listRowRect[0], listRowRect[1] + i * 82, listRowRect[2], listRowRect[3], 3, i);
         this.addChildNode(node5);
      }

      this.allocParams(17);

      for(int i = 0; i < 17; ++i) {
         this.addParam(0);
      }

      GameScreen.sortByProgress(this.params);
   }

   /**
    * Twenty positions with four tabs (items 0 to 3). Two lower action-3 buttons use item -1, so
    * their target is scrollOffset - 1. One button has item 15.
    */
   private void buildSkillTree() {
      this.itemCount = 20;
      this.setBackground(0, 1, 2, 14543359, 0);
      this.setScreenLayout(4112, 1032, 264224, true, 56);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(280, 105, 40, 35, 4, -1);
      this.addChildNode(node2);
      UiNode node3 = obtainNode();
      UiNode node4 = obtainNode();
      UiNode node5 = obtainNode();
      UiNode node6 = obtainNode();
      node3.addButton(0, 79, 65, 27, 3, 0);
      node4.addButton(65, 79, 65, 27, 3, 1);
      node5.addButton(130, 79, 93, 27, 3, 2);
      node6.addButton(223, 79, 93, 27, 3, 3);
      this.addChildNode(node3);
      this.addChildNode(node4);
      this.addChildNode(node5);
      this.addChildNode(node6);
      UiNode node7 = obtainNode();
      node7.addButton(60, 395, 55, 30, 3, -1);
      this.addChildNode(node7);
      UiNode node8 = obtainNode();
      node8.addButton(195, 395, 55, 30, 3, -1);
      this.addChildNode(node8);
      UiNode node9 = obtainNode();
      node9.addButton(155, 160, 60, 30, 3, 15);
      this.addChildNode(node9);
   }

   /**
    * Four tabs 63 px apart (items 0 to 3) and a close button; slot 57.
    */
   private void buildMapLegend() {
      this.itemCount = 4;
      this.setBackground(0, 1, 2, 14543359, 0);
      this.setScreenLayout(4112, 1032, 264224, true, 57);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(280, 105, 40, 35, 4, -1);
      this.addChildNode(node2);
      UiNode node3 = obtainNode();
      UiNode node4 = obtainNode();
      UiNode node5 = obtainNode();
      UiNode node6 = obtainNode();
      node3.addButton(0, 79, 63, 27, 3, 0);
      node4.addButton(63, 79, 63, 27, 3, 1);
      node5.addButton(126, 79, 63, 27, 3, 2);
      node6.addButton(189, 79, 63, 27, 3, 3);
      this.addChildNode(node3);
      this.addChildNode(node4);
      this.addChildNode(node5);
      this.addChildNode(node6);
   }

   /**
    * Only a close button; the five positions are reached through other input such as replay steps.
    */
   private void buildTinyPopup() {
      this.itemCount = 5;
      this.setBackground(0, 1, 2, 14543359, 0);
      this.setScreenLayout(4112, 1032, 264224, true, 88);
      UiNode node1 = obtainNode();
      node1.addButton(280, 105, 40, 35, 4, -1);
      this.addChildNode(node1);
   }

   /**
    * Frame mode 2. A full-screen type-0 sub node and a full-screen close button, so any touch
    * closes the screen.
    */
   private void buildFullPage() {
      this.itemCount = 1;
      this.setScreenLayout(4112, 1032, 264224, true, 88);
      this.setBackground(22, 23, 24, 143673, 2);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(0, 0, 320, 480, 4, -1);
      this.addChildNode(node2);
   }

   /**
    * Same layout as buildFullPage; only the type-93 versus type-94 handlers and painters differ.
    */
   private void buildFullPageAlt() {
      this.itemCount = 1;
      this.setScreenLayout(4112, 1032, 264224, true, 88);
      this.setBackground(22, 23, 24, 143673, 2);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(0, 0, 320, 480, 4, -1);
      this.addChildNode(node2);
   }

   /**
    * Two action-3 buttons: item 1 at the top right, item 0 near the bottom. There is no close
    * button.
    */
   private void buildPairDialog() {
      this.itemCount = 2;
      this.setScreenLayout(4112, 1032, 264224, true, 88);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(250, 91, 40, 40, 3, 1);
      this.addChildNode(node2);
      UiNode node3 = obtainNode();
      node3.addButton(223, 309, 60, 50, 3, 0);
      this.addChildNode(node3);
   }

   /**
    * Close button and three action-3 buttons in a low arc, items 0 to 2 from left to right.
    */
   private void buildTripleChoice() {
      this.itemCount = 3;
      this.setScreenLayout(4112, 1032, 264224, true, 88);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(240, 90, 40, 40, 4, -1);
      this.addChildNode(node2);
      UiNode node3 = obtainNode();
      node3.addButton(54, 338, 72, 54, 3, 0);
      this.addChildNode(node3);
      UiNode node4 = obtainNode();
      node4.addButton(118, 348, 72, 54, 3, 1);
      this.addChildNode(node4);
      UiNode node5 = obtainNode();
      node5.addButton(198, 338, 72, 54, 3, 2);
      this.addChildNode(node5);
   }

   /**
    * Five positions. The close button carries item 4. Item 0 has a zero-size rectangle. Items 1 to
    * 3 are spread along the bottom.
    */
   private void buildQuadChoice() {
      this.itemCount = 5;
      this.setScreenLayout(4112, 1032, 264224, true, 88);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(255, 38, 40, 40, 4, 4);
      this.addChildNode(node2);
      UiNode node3 = obtainNode();
      node3.addButton(0, 0, 0, 0, 3, 0);
      this.addChildNode(node3);
      UiNode node4 = obtainNode();
      node4.addButton(126, 357, 62, 45, 3, 1);
      this.addChildNode(node4);
      UiNode node5 = obtainNode();
      node5.addButton(227, 357, 62, 45, 3, 2);
      this.addChildNode(node5);
      UiNode node6 = obtainNode();
      node6.addButton(33, 365, 62, 45, 3, 3);
      this.addChildNode(node6);
   }

   /**
    * Close button, item 0 at (135, 310), and two 30x30 buttons, item 1 on the right and item 2 on
    * the left.
    */
   private void buildQuadSmall() {
      this.itemCount = 3;
      this.setScreenLayout(4112, 1032, 264224, true, 88);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(232, 111, 43, 43, 4, -1);
      this.addChildNode(node2);
      UiNode node3 = obtainNode();
      node3.addButton(135, 310, 60, 45, 3, 0);
      this.addChildNode(node3);
      UiNode node4 = obtainNode();
      node4.addButton(210, 270, 30, 30, 3, 1);
      this.addChildNode(node4);
      UiNode node5 = obtainNode();
      node5.addButton(95, 270, 30, 30, 3, 2);
      this.addChildNode(node5);
   }

   /**
    * Frame mode 2. Close button, three items (0 to 2) down the left, three (3 to 5) down the
    * right, item 6 at the bottom. The last button uses action 4 with item 7, so it closes the
    * screen.
    */
   private void buildNineGrid() {
      this.itemCount = 8;
      this.setScreenLayout(4112, 1032, 264224, true, 88);
      this.setBackground(22, 23, 24, 143673, 2);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(240, 91, 45, 45, 4, -1);
      this.addChildNode(node2);
      UiNode node3 = obtainNode();
      node3.addButton(40, 150, 65, 60, 3, 0);
      this.addChildNode(node3);
      UiNode node4 = obtainNode();
      node4.addButton(40, 220, 65, 60, 3, 1);
      this.addChildNode(node4);
      UiNode node5 = obtainNode();
      node5.addButton(40, 290, 65, 60, 3, 2);
      this.addChildNode(node5);
      UiNode node6 = obtainNode();
      node6.addButton(228, 165, 44, 67, 3, 3);
      this.addChildNode(node6);
      UiNode node7 = obtainNode();
      node7.addButton(215, 220, 65, 67, 3, 4);
      this.addChildNode(node7);
      UiNode node8 = obtainNode();
      node8.addButton(215, 300, 65, 60, 3, 5);
      this.addChildNode(node8);
      UiNode node9 = obtainNode();
      node9.addButton(52, 362, 70, 45, 3, 6);
      this.addChildNode(node9);
      UiNode node10 = obtainNode();
      node10.addButton(190, 370, 60, 45, 4, 7);
      this.addChildNode(node10);
   }

   private void buildTriChoice() {
      this.itemCount = 2;
      this.setScreenLayout(4112, 1032, 264224, true, 88);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(230, 90, 45, 45, 4, -1);
      this.addChildNode(node2);
      UiNode node3 = obtainNode();
      node3.addButton(60, 350, 70, 40, 3, 0);
      this.addChildNode(node3);
      UiNode node4 = obtainNode();
      node4.addButton(190, 350, 70, 40, 3, 1);
      this.addChildNode(node4);
   }

   /**
    * No frame style is set. There are five 58x58 buttons along the bottom (items 0 to 4) and six
    * scattered buttons with items 6 to 11. The buttons carry no item 5 or 12.
    */
   private void buildGridMenu() {
      this.itemCount = 13;
      this.setScreenLayout(4112, 1032, 264224, true, 38);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      UiNode node3 = obtainNode();
      UiNode node4 = obtainNode();
      UiNode node5 = obtainNode();
      UiNode node6 = obtainNode();
      node2.addButton(20, 421, 58, 58, 3, 0);
      node3.addButton(80, 421, 58, 58, 3, 1);
      node4.addButton(140, 421, 58, 58, 3, 2);
      node5.addButton(200, 421, 58, 58, 3, 3);
      node6.addButton(260, 422, 58, 58, 3, 4);
      this.addChildNode(node2);
      this.addChildNode(node3);
      this.addChildNode(node4);
      this.addChildNode(node5);
      this.addChildNode(node6);
      UiNode node7 = obtainNode();
      node7.addButton(283, 84, 37, 84, 3, 7);
      this.addChildNode(node7);
      UiNode node8 = obtainNode();
      node8.addButton(283, 3, 36, 29, 3, 6);
      this.addChildNode(node8);
      UiNode node9 = obtainNode();
      node9.addButton(0, 0, 87, 75, 3, 8);
      this.addChildNode(node9);
      UiNode node10 = obtainNode();
      node10.addButton(190, 36, 88, 30, 3, 9);
      this.addChildNode(node10);
      UiNode node11 = obtainNode();
      node11.addButton(281, 35, 39, 44, 3, 10);
      this.addChildNode(node11);
      UiNode node12 = obtainNode();
      node12.addButton(191, 6, 78, 28, 3, 11);
      this.addChildNode(node12);
   }

   /**
    * Three stacked type-45 panels 84 px tall starting at y 130, then a type-56 tab pair and a
    * type-57 single tab as sub nodes. Three action-3 buttons cover the panels and a close button
    * ends the list. Types 12 and 13 both use this builder.
    */
   private void buildWideList() {
      this.setBackground(0, 1, 2, 14543359, 0);
      this.setScreenLayout(16388, 258, 264224, true, 15);
      this.itemCount = 3;

      // i and node1 are declared outside the loops because node1 is reused below for the type-56
      // sub node.
      int i;
      UiNode node1;
      for(i = 0; i < this.itemCount; ++i) {
         node1 = obtainNode();
         node1.setRectFlag(45, 6, i * 84 + 130, 308, 84, true);
         this.addSubNode(node1);
      }

      node1 = obtainNode();
      node1.setRectFlag(56, 79, 210, 162, 60, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.setRectFlag(57, 90, tabY, 140, tabHeight, false);
      this.addSubNode(node2);

      for(i = 0; i < this.itemCount; ++i) {
         UiNode node3 = obtainNode();
         node3.addButton(6, i * 84 + 130, 314, 84, 3, i);
         this.addChildNode(node3);
      }

      this.addCloseButton();
   }

   /**
    * Seven positions: a full-screen type-0 sub node, two action-3 buttons (items 0 and 1), and two
    * close buttons, one placed at x 320. The rest of the 120-px band is shared by the remaining
    * rows.
    */
   private void buildStageRun() {
      this.setBackground(0, 1, 2, 14543359, 0);
      this.setScreenLayout(16388, 258, 264224, true, 29);
      this.itemCount = 7;
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(75, 315, 72, 44, 3, 0);
      this.addChildNode(node2);
      UiNode node3 = obtainNode();
      node3.addButton(179, 315, 72, 44, 3, 1);
      this.addChildNode(node3);
      UiNode node4 = obtainNode();
      node4.addButton(320, 315, 72, 44, 4, -1);
      this.addChildNode(node4);
      UiNode node5 = obtainNode();
      node5.addButton(255, 110, 50, 50, 4, -1);
      this.addChildNode(node5);
      // 7 - 2 - 1 leaves 4 rows; 120 / 4 gives a step of 30. Rows sit at y 190, 220, 250 and 280
      // with items 2 to 5. params receives flags3[0] to flags3[3], one per row.
      int count = this.itemCount - 2 - 1;
      int step = 120 / count;
      this.allocParams(count);

      for(int i = 0; i < count; ++i) {
         UiNode node6 = obtainNode();
         node6.addButton(95, i * step + 190, 180, step, 3, i + 2);
         this.addChildNode(node6);
         this.addParam(GameScreen.flags3[i]);
      }

   }

   /**
    * Resets the shared search buffer to its initial text and sets columns to 4 for the paging
    * actions 11 to 14. The buttons are two closes (item 0), five options (items 0 to 4), then
    * previous page, next page, first page and last page.
    */
   private void buildSearchList() {
      GameScreen.searchBuffer = new StringBuffer("\u5728\u5217\u8868\u4e2d\u641c\u7d22");
      this.columns = 4;
      this.setScreenLayout(16388, 258, 264224, true, 70);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 100, 320, 240, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(searchCloseRect[0], searchCloseRect[1], searchCloseRect[2], searchCloseRect[3], 4, 0);
      this.addChildNode(node2);
      UiNode node3 = obtainNode();
      node3.addButton(searchFirstRect[0], searchFirstRect[1], searchFirstRect[2], searchFirstRect[3], 3, 0);
      this.addChildNode(node3);
      UiNode node4 = obtainNode();
      node4.addButton(searchSecondRect[0], searchSecondRect[1], searchSecondRect[2], searchSecondRect[3], 3, 1);
      this.addChildNode(node4);
      UiNode node5 = obtainNode();
      node5.addButton(searchThirdRect[0], searchThirdRect[1], searchThirdRect[2], searchThirdRect[3], 3, 2);
      this.addChildNode(node5);
      UiNode node6 = obtainNode();
      node6.addButton(searchFourthRect[0], searchFourthRect[1], searchFourthRect[2], searchFourthRect[3], 3, 3);
      this.addChildNode(node6);
      UiNode node7 = obtainNode();
      node7.addButton(searchFifthRect[0], searchFifthRect[1], searchFifthRect[2], searchFifthRect[3], 3, 4);
      this.addChildNode(node7);
      UiNode node8 = obtainNode();
      node8.addButton(searchPageUpRect[0], searchPageUpRect[1], searchPageUpRect[2], searchPageUpRect[3], 11, 0);
      this.addChildNode(node8);
      UiNode node9 = obtainNode();
      node9.addButton(searchPageDownRect[0], searchPageDownRect[1], searchPageDownRect[2], searchPageDownRect[3], 12, 0);
      this.addChildNode(node9);
      UiNode node10 = obtainNode();
      node10.addButton(searchFirstPageRect[0], searchFirstPageRect[1], searchFirstPageRect[2], searchFirstPageRect[3], 13, 0);
      this.addChildNode(node10);
      UiNode node11 = obtainNode();
      node11.addButton(searchLastPageRect[0], searchLastPageRect[1], searchLastPageRect[2], searchLastPageRect[3], 14, 0);
      this.addChildNode(node11);
      UiNode node12 = obtainNode();
      node12.addButton(searchBackRect[0], searchBackRect[1], searchBackRect[2], searchBackRect[3], 4, 0);
      this.addChildNode(node12);
   }

   /**
    * One position: close and OK buttons. The first time it runs with no image loaded, it loads the
    * font sheet. An IOException leaves fontSet null, so the next build tries again.
    */
   private void buildIntroA() {
      this.itemCount = 1;
      this.setScreenLayout(16388, 258, 264224, true, 0);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 100, 320, 240, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(introACloseRect[0], introACloseRect[1], introACloseRect[2], introACloseRect[3], 4, -1);
      this.addChildNode(node2);
      UiNode node3 = obtainNode();
      node3.addButton(introAOkRect[0], introAOkRect[1], introAOkRect[2], introAOkRect[3], 3, 0);
      this.addChildNode(node3);
      if(GameScreen.fontSet == null) {
         try {
            GameScreen.fontSet = Image.createImage("/Tutorial_PK.png");
         } catch (IOException ex) {
         }
      }

   }

   /**
    * Close and two choice buttons (items 0 and 1) from the introB rectangles.
    */
   private void buildIntroB() {
      this.itemCount = 2;
      this.setScreenLayout(16388, 258, 264224, true, 0);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 100, 320, 240, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(introBCloseRect[0], introBCloseRect[1], introBCloseRect[2], introBCloseRect[3], 4, -1);
      this.addChildNode(node2);
      UiNode node3 = obtainNode();
      node3.addButton(introBFirstRect[0], introBFirstRect[1], introBFirstRect[2], introBFirstRect[3], 3, 0);
      this.addChildNode(node3);
      UiNode node4 = obtainNode();
      node4.addButton(introBSecondRect[0], introBSecondRect[1], introBSecondRect[2], introBSecondRect[3], 3, 1);
      this.addChildNode(node4);
   }

   /**
    * Same structure as buildIntroB using the introC rectangles.
    */
   private void buildIntroC() {
      this.itemCount = 2;
      this.setScreenLayout(16388, 258, 264224, true, 0);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 100, 320, 240, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(introCCloseRect[0], introCCloseRect[1], introCCloseRect[2], introCCloseRect[3], 4, -1);
      this.addChildNode(node2);
      UiNode node3 = obtainNode();
      node3.addButton(introCFirstRect[0], introCFirstRect[1], introCFirstRect[2], introCFirstRect[3], 3, 0);
      this.addChildNode(node3);
      UiNode node4 = obtainNode();
      node4.addButton(introCSecondRect[0], introCSecondRect[1], introCSecondRect[2], introCSecondRect[3], 3, 1);
      this.addChildNode(node4);
   }

   /**
    * columns 4 sets the page step. The close button carries item -2. Page up and page down use
    * actions 11 and 12. Two choices follow, with item 1 added before item 0.
    */
   private void buildMenuFive() {
      this.columns = 4;
      this.setScreenLayout(16388, 258, 264224, true, 72);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 100, 320, 240, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(menuCloseRect[0], menuCloseRect[1], menuCloseRect[2], menuCloseRect[3], 4, -2);
      this.addChildNode(node2);
      UiNode node3 = obtainNode();
      node3.addButton(menuPageUpRect[0], menuPageUpRect[1], menuPageUpRect[2], menuPageUpRect[3], 11, 0);
      this.addChildNode(node3);
      UiNode node4 = obtainNode();
      node4.addButton(menuPageDownRect[0], menuPageDownRect[1], menuPageDownRect[2], menuPageDownRect[3], 12, 0);
      this.addChildNode(node4);
      UiNode node5 = obtainNode();
      node5.addButton(menuSecondRect[0], menuSecondRect[1], menuSecondRect[2], menuSecondRect[3], 3, 1);
      this.addChildNode(node5);
      UiNode node6 = obtainNode();
      node6.addButton(menuFirstRect[0], menuFirstRect[1], menuFirstRect[2], menuFirstRect[3], 3, 0);
      this.addChildNode(node6);
      // Clears the finished flag on every registered FriendEntry each time this screen is built.
      Enumeration e = FriendEntry.registry.elements();

      while(e.hasMoreElements()) {
         ((FriendEntry)e.nextElement()).finished = false;
      }

   }

   /**
    * No positions: only a close button with item -2 from searchCloseRect.
    */
   private void buildMenuFour() {
      this.itemCount = 0;
      this.columns = 4;
      this.setScreenLayout(16388, 258, 264224, true, 70);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 100, 320, 240, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(searchCloseRect[0], searchCloseRect[1], searchCloseRect[2], searchCloseRect[3], 4, -2);
      this.addChildNode(node2);
   }

   /**
    * Positions come from GameScreen.levelList; the buttons match buildMenuFive, with slot 73.
    */
   private void buildMenuFiveAlt() {
      this.itemCount = GameScreen.levelList.length;
      this.columns = 4;
      this.setScreenLayout(16388, 258, 264224, true, 73);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 100, 320, 240, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(menuCloseRect[0], menuCloseRect[1], menuCloseRect[2], menuCloseRect[3], 4, -2);
      this.addChildNode(node2);
      UiNode node3 = obtainNode();
      node3.addButton(menuPageUpRect[0], menuPageUpRect[1], menuPageUpRect[2], menuPageUpRect[3], 11, 0);
      this.addChildNode(node3);
      UiNode node4 = obtainNode();
      node4.addButton(menuPageDownRect[0], menuPageDownRect[1], menuPageDownRect[2], menuPageDownRect[3], 12, 0);
      this.addChildNode(node4);
      UiNode node5 = obtainNode();
      node5.addButton(menuSecondRect[0], menuSecondRect[1], menuSecondRect[2], menuSecondRect[3], 3, 1);
      this.addChildNode(node5);
      UiNode node6 = obtainNode();
      node6.addButton(menuFirstRect[0], menuFirstRect[1], menuFirstRect[2], menuFirstRect[3], 3, 0);
      this.addChildNode(node6);
   }

   /**
    * Positions come from GameScreen.friendList; the buttons match buildMenuFive, with slot 71.
    */
   private void buildMenuFiveBeta() {
      this.itemCount = GameScreen.friendList.length;
      this.columns = 4;
      this.setScreenLayout(16388, 258, 264224, true, 71);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 100, 320, 240, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(menuCloseRect[0], menuCloseRect[1], menuCloseRect[2], menuCloseRect[3], 4, -2);
      this.addChildNode(node2);
      UiNode node3 = obtainNode();
      node3.addButton(menuPageUpRect[0], menuPageUpRect[1], menuPageUpRect[2], menuPageUpRect[3], 11, 0);
      this.addChildNode(node3);
      UiNode node4 = obtainNode();
      node4.addButton(menuPageDownRect[0], menuPageDownRect[1], menuPageDownRect[2], menuPageDownRect[3], 12, 0);
      this.addChildNode(node4);
      UiNode node5 = obtainNode();
      node5.addButton(menuSecondRect[0], menuSecondRect[1], menuSecondRect[2], menuSecondRect[3], 3, 1);
      this.addChildNode(node5);
      UiNode node6 = obtainNode();
      node6.addButton(menuFirstRect[0], menuFirstRect[1], menuFirstRect[2], menuFirstRect[3], 3, 0);
      this.addChildNode(node6);
   }

   /**
    * A single close button. The music id depends on screenId: 1308, 4965 or 4967 (shared), 4966,
    * 5084, or any other value each map to a different findSecondarySlot argument.
    */
   private void buildStatusPanel() {
      this.itemCount = 3;
      this.setScreenLayout(4112, 1032, 264224, true, 80);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      node1.addButton(230, 263, 66, 43, 4, -1);
      this.addChildNode(node1);
      switch(this.screenId) {
      case 1308:
         GameScreen.playBgmIfEnabled(GameScreen.findSecondarySlot(2906));
         return;
      case 4965:
      case 4967:
         GameScreen.playBgmIfEnabled(GameScreen.findSecondarySlot(2905));
         break;
      case 4966:
         GameScreen.playBgmIfEnabled(GameScreen.findSecondarySlot(2904));
         break;
      case 5084:
         GameScreen.playBgmIfEnabled(GameScreen.findSecondarySlot(2907));
         break;
      default:
         GameScreen.playBgmIfEnabled(GameScreen.findSecondarySlot(2902));
      }

   }

   /**
    * Close on the right and an action-3 button with item 1 on the left, with the default music.
    */
   private void buildStatusPair() {
      this.itemCount = 3;
      this.setScreenLayout(4112, 1032, 264224, true, 80);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      UiNode node2 = obtainNode();
      node1.addButton(215, 263, 66, 43, 4, -1);
      node2.addButton(40, 263, 66, 43, 3, 1);
      this.addChildNode(node1);
      this.addChildNode(node2);
      GameScreen.playBgmIfEnabled(GameScreen.findSecondarySlot(2902));
   }

   /**
    * Close and an action-3 button with item 2, with the default music.
    */
   private void buildStatusPairAlt() {
      this.itemCount = 3;
      this.setScreenLayout(4112, 1032, 264224, true, 80);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      UiNode node2 = obtainNode();
      node1.addButton(230, 263, 66, 43, 4, -1);
      node2.addButton(110, 261, 100, 35, 3, 2);
      this.addChildNode(node1);
      this.addChildNode(node2);
      GameScreen.playBgmIfEnabled(GameScreen.findSecondarySlot(2902));
   }

   /**
    * Four positions with one column. Close, item 1 on the right and item 0 on the left. Items 2
    * and 3 are added only when column 29 of the itemTable2 row found for screenId (by column 33)
    * is above 1.
    */
   private void buildPartyMenu() {
      this.itemCount = 4;
      this.columns = 1;
      this.setScreenLayout(4112, 1032, 264224, true, 87);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(230, 130, 50, 50, 4, -1);
      this.addChildNode(node2);
      UiNode node3 = obtainNode();
      node3.addButton(190, 340, 65, 45, 3, 1);
      this.addChildNode(node3);
      UiNode node4 = obtainNode();
      node4.addButton(65, 340, 65, 45, 3, 0);
      this.addChildNode(node4);
      if(GameScreen.itemTable2[GameScreen.findIndexByValue(this.screenId, GameScreen.itemTable2, 33)][29] > 1) {
         UiNode node5 = obtainNode();
         node5.addButton(partyThirdRect[0], partyThirdRect[1], partyThirdRect[2], partyThirdRect[3], 3, 2);
         this.addChildNode(node5);
         UiNode node6 = obtainNode();
         node6.addButton(partyFourthRect[0], partyFourthRect[1], partyFourthRect[2], partyFourthRect[3], 3, 3);
         this.addChildNode(node6);
      }

   }

   /**
    * Frame mode 2. Three param flags taken from the itemTable2 row for screenId, then three
    * action-3 buttons laid right to left for items 0 to 2.
    */
   private void buildPartyDetail() {
      this.itemCount = 3;
      this.setScreenLayout(4112, 1032, 264224, true, 41);
      this.setBackground(22, 23, 24, 143673, 2);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(250, 76, 54, 42, 4, -1);
      this.addChildNode(node2);
      this.allocParams(3);
      int index = GameScreen.findIndexByValue(this.screenId, GameScreen.itemTable2, 33);
      int itemId = GameScreen.itemTable2[index][12];
      // params[0] is 1 when a slot for the row's item is occupied. Category 0 checks slot 4,
      // category 1 slots 7 and 8, category 2 slots 5 and 6. Other categories leave it 0.
      switch(GameScreen.itemTable2[index][1]) {
      case 0:
         this.setParam(0, GameScreen.isSlotOccupied(itemId, 4) ? 1 : 0);
         break;
      case 1:
         this.setParam(0, !GameScreen.isSlotOccupied(itemId, 7) && !GameScreen.isSlotOccupied(itemId, 8)?0:1);
         break;
      case 2:
         this.setParam(0, !GameScreen.isSlotOccupied(itemId, 5) && !GameScreen.isSlotOccupied(itemId, 6)?0:1);
      }

      // Reads as (column 30 == 0 || (category != 0 && params[0] == 1)) ? 0 : 1. Example: column 30
      // = 2, category 1, params[0] = 1 gives 0; with category 0 it gives 1.
      this.setParam(1, GameScreen.itemTable2[index][30] == 0 || GameScreen.itemTable2[index][1] != 0 && this.params[0] == 1?0:1);
      this.setParam(2, GameScreen.itemTable2[index][5] == 0?0:1);
      UiNode node3 = obtainNode();
      UiNode node4 = obtainNode();
      UiNode node5 = obtainNode();
      node3.addButton(198, 330, 72, 54, 3, 0);
      node4.addButton(118, 330, 72, 54, 3, 1);
      node5.addButton(54, 330, 72, 54, 3, 2);
      this.addChildNode(node3);
      this.addChildNode(node4);
      this.addChildNode(node5);
   }

   /**
    * Sets the shared amount text to "1" before layout. Three action-3 buttons: item 1 on the left,
    * item 0 on the right, item 2 below. GameScreen.refreshOptions runs at the end.
    */
   private void buildPartyPick() {
      this.itemCount = 3;
      GameScreen.amountText = "1";
      this.setScreenLayout(4112, 1032, 264224, true, 40);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(233, 94, 50, 50, 4, -1);
      this.addChildNode(node2);
      UiNode node3 = obtainNode();
      UiNode node4 = obtainNode();
      UiNode node5 = obtainNode();
      node3.addButton(95, 295, 40, 40, 3, 1);
      node4.addButton(200, 295, 40, 40, 3, 0);
      node5.addButton(208, 355, 75, 50, 3, 2);
      this.addChildNode(node3);
      this.addChildNode(node4);
      this.addChildNode(node5);
      GameScreen.refreshOptions();
   }

   /**
    * Same buttons as buildPartyDetail without the param flags, in frame mode 2.
    */
   private void buildPartyPickAlt() {
      this.itemCount = 3;
      this.setScreenLayout(4112, 1032, 264224, true, 41);
      this.setBackground(22, 23, 24, 143673, 2);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(250, 76, 54, 42, 4, -1);
      this.addChildNode(node2);
      UiNode node3 = obtainNode();
      UiNode node4 = obtainNode();
      UiNode node5 = obtainNode();
      node3.addButton(198, 330, 72, 54, 3, 0);
      node4.addButton(118, 330, 72, 54, 3, 1);
      node5.addButton(54, 330, 72, 54, 3, 2);
      this.addChildNode(node3);
      this.addChildNode(node4);
      this.addChildNode(node5);
   }

   /**
    * Same button set as buildBattleHud, with a single full-screen sub node instead of three.
    */
   private void buildRewardCards() {
      this.itemCount = 6;
      this.setScreenLayout(4112, 1032, 264224, true, 91);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(160, 405, 135, 40, 4, -1);
      this.addChildNode(node2);
      UiNode node3 = obtainNode();
      UiNode node4 = obtainNode();
      UiNode node5 = obtainNode();
      UiNode node6 = obtainNode();
      UiNode node7 = obtainNode();
      UiNode node8 = obtainNode();
      node3.addButton(20, 405, 135, 40, 3, 0);
      node4.addButton(220, 355, 65, 25, 3, 1);
      node5.addButton(264, 297, 20, 20, 3, 2);
      node6.addButton(214, 297, 20, 20, 3, 3);
      node7.addButton(178, 348, 18, 18, 3, 5);
      node8.addButton(178, 375, 18, 18, 3, 4);
      this.addChildNode(node3);
      this.addChildNode(node4);
      this.addChildNode(node5);
      this.addChildNode(node6);
      this.addChildNode(node7);
      this.addChildNode(node8);
      UiNode node9 = obtainNode();
      node9.addButton(274, 0, 46, 46, 4, -1);
      this.addChildNode(node9);
   }

   /**
    * Seven positions. A type-63 sub node sits over (0, 100, 320, 240). There is a close button,
    * then a 2-3-2 layout of action-3 buttons for items 0 to 6.
    */
   private void buildChoiceTrio() {
      this.setBackground(0, 1, 2, 14543359, 0);
      this.setScreenLayout(16388, 258, 264224, true, 37);
      this.itemCount = 7;
      UiNode node1 = obtainNode();
      node1.setRectFlag(63, 0, 100, 320, 240, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(250, 55, 50, 50, 4, -1);
      this.addChildNode(node2);
      UiNode node3 = obtainNode();
      UiNode node4 = obtainNode();
      UiNode node5 = obtainNode();
      UiNode node6 = obtainNode();
      UiNode node7 = obtainNode();
      UiNode node8 = obtainNode();
      UiNode node9 = obtainNode();
      node3.addButton(56, 139, 113, 58, 3, 0);
      node4.addButton(159, 139, 106, 58, 3, 1);
      node5.addButton(46, 196, 110, 66, 3, 2);
      node6.addButton(157, 196, 111, 66, 3, 3);
      node7.addButton(46, 262, 110, 66, 3, 4);
      node8.addButton(157, 262, 110, 66, 3, 5);
      node9.addButton(87, 329, 141, 58, 3, 6);
      this.addChildNode(node3);
      this.addChildNode(node4);
      this.addChildNode(node5);
      this.addChildNode(node6);
      this.addChildNode(node7);
      this.addChildNode(node8);
      this.addChildNode(node9);
   }

   /**
    * Close button plus items 0 and 1 at the bottom. Types 48 and 63 share slot 37, so they share a
    * position.
    */
   private void buildChoiceTrioAlt() {
      this.setBackground(0, 1, 2, 14543359, 0);
      this.setScreenLayout(16388, 258, 264224, true, 37);
      this.itemCount = 2;
      UiNode node1 = obtainNode();
      node1.addButton(250, 55, 50, 50, 4, -1);
      this.addChildNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(50, 400, 75, 27, 3, 0);
      this.addChildNode(node2);
      UiNode node3 = obtainNode();
      node3.addButton(195, 400, 75, 27, 3, 1);
      this.addChildNode(node3);
   }

   /**
    * Forces screenId to 5154 whatever initScreen received, then adds one close button.
    */
   private void buildPlayerList() {
      this.setBackground(0, 1, 2, 14543359, 0);
      this.setScreenLayout(16388, 258, 264224, true, 64);
      this.screenId = 5154;
      this.itemCount = 1;
      UiNode node1 = obtainNode();
      node1.addButton(250, 105, 50, 50, 4, -1);
      this.addChildNode(node1);
   }

   /**
    * Forces screenId to 5154 and adds a close button plus items 0 and 1.
    */
   private void buildPlayerListTwo() {
      this.setBackground(0, 1, 2, 14543359, 0);
      this.setScreenLayout(16388, 258, 264224, true, 64);
      this.screenId = 5154;
      this.itemCount = 2;
      UiNode node1 = obtainNode();
      node1.addButton(250, 105, 50, 50, 4, -1);
      this.addChildNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(50, 382, 75, 27, 3, 0);
      this.addChildNode(node2);
      UiNode node3 = obtainNode();
      node3.addButton(195, 382, 75, 27, 3, 1);
      this.addChildNode(node3);
   }

   /**
    * A 4x6 type-58 grid, a type-14 info strip, a type-33 split view and a type-57 tab as sub
    * nodes. The info strip also becomes an overlay of the grid. Two tab buttons (action 2) and
    * close buttons on the screen, the grid and the split view follow.
    */
   private void buildCardGridTwo() {
      this.setBackground(0, 1, 2, 14543359, 0);
      this.setScreenLayout(4112, 1032, 264224, true, 19);
      this.itemCount = 2;
      UiNode node1 = obtainNode();
      node1.setRectFlag(58, 40, 170, 40, 30, true);
      node1.columns = 4;
      node1.rows = 6;
      node1.selectedItem = node1.firstItem;
      node1.itemCount = node1.firstItem == null?0:node1.firstItem.count();
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.setRectFlag(14, 12, 277, 290, 45, true);
      node2.params[2] = 0;
      this.addSubNode(node2);
      UiNode node3 = obtainNode();
      node3.setRectFlag(33, 60, 180, 200, 120, false);
      this.addSubNode(node3);
      UiNode node4 = obtainNode();
      node4.setRectFlag(57, 90, tabY, 140, tabHeight, false);
      this.addSubNode(node4);
      // node2 is in this node's pageChildren with parent this, and then reparented by
      // addOverlayNode to node1. The parent check makes whichever of the two owners clears first
      // the only one to recycle it.
      node1.addOverlayNode(node2);
      this.addCloseButton();

      for(int i = 0; i < this.itemCount; ++i) {
         UiNode node5 = obtainNode();
         node5.addButton(this.bounds[0] + 45 + i * 60, this.bounds[1] + 20, 60, 30, 2, i);
         this.addChildNode(node5);
      }

      node1.addCloseButton();
      node3.addCloseButton();
   }

   /**
    * One tab per page in GameScreen.pageOffset, 70 px wide, drawn 30 px above the bounds. Action 2
    * moves to a tab on the first touch and reports it on a second touch of the same tab. Example:
    * tab 2 sits at x+140.
    */
   private void buildSelectPage() {
      this.setBackground(-1, -1, -1, -1, 0);
      this.setScreenLayout(4112, 1032, 264224, false, 25);
      this.itemCount = GameScreen.pageOffset;
      // Sets the position before the tabs are added; initScreen writes 0 to the same slot again
      // afterwards.
      GameScreen.buttonActions[this.pointerIndex] = 0;

      for(int i = 0; i < this.itemCount; ++i) {
         UiNode node1 = obtainNode();
         node1.addButton(this.bounds[0] + i * 70, this.bounds[1] - 30, 70, 30, 2, i);
         this.addChildNode(node1);
      }

      this.addCloseButton();
   }

   /**
    * Lists the items of the character picked by barValues[0], starting after the chain's head
    * link; itemCount is the chain length, or 0 when the chain is empty. Three rows with action 2
    * follow. The info strip's params[1] holds the first item's id, or -1.
    */
   private void buildSortedList() {
      this.setBackground(0, 1, 2, 14543359, 0);
      this.setScreenLayout(16388, 258, 264224, false, 11);
      this.columns = 3;
      this.firstItem = GameScreen.characters[GameScreen.barValues[0]].itemList.next;
      this.selectedItem = this.firstItem;
      this.itemCount = this.firstItem == null?0:this.firstItem.count();
      UiNode node1 = obtainNode();
      node1.setRectFlag(24, 12, 160, 0, 0, true);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.setRectFlag(25, 0, 100, 320, 240, false);
      this.addSubNode(node2);
      UiNode node3 = obtainNode();
      node3.setRectFlag(14, 6, 265, 308, 55, false);
      node3.visible = true;
      node3.params[2] = 1;
      if(this.firstItem != null) {
         node3.params[1] = this.firstItem.id;
      } else {
         node3.params[1] = -1;
      }

      this.addSubNode(node3);
      this.addOverlayNode(node1);
      this.addOverlayNode(node3);
      UiNode node4 = obtainNode();
      node4.setRectFlag(57, 90, tabY, 140, tabHeight, false);
      this.addSubNode(node4);
      this.addCloseButton();

      for(int i = 0; i < this.columns; ++i) {
         UiNode node5 = obtainNode();
         node5.addButton(this.bounds[0] + 68, this.bounds[1] + 73 + i * 30 - 5, 160, 30, 2, i);
         this.addChildNode(node5);
      }

   }

   /**
    * No buttons besides close. It allocates 27 param slots for the handlers and adds a type-57 tab
    * sub node.
    */
   private void buildTitleSimple() {
      this.setBackground(0, 1, 2, 14543359, 0);
      this.setScreenLayout(0, 0, 264224, false, 32);
      this.allocParams(27);
      UiNode node1 = obtainNode();
      node1.setRectFlag(57, 90, tabY, 140, tabHeight, false);
      this.addSubNode(node1);
      this.addCloseButton();
   }

   /**
    * A 3x3 type-58 grid filled from slots[8] when gameMode is above 0 and useAltMode is set,
    * otherwise from slots[7]. GameScreen.modeIndex is set only when gameMode is above 0. Two sub
    * nodes, a close button and two tabs (items 0 and 1) follow.
    */
   private void buildProfileSheet() {
      this.itemCount = 13;
      this.setScreenLayout(4112, 1032, 264224, true, 49);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      node1.setRectFlag(58, 74, 175, 87, 66, true);
      node1.setLayoutData(164, 354, 40, 74, 30);
      node1.columns = 3;
      node1.rows = 3;
      if(GameScreen.gameMode > 0) {
         if(GameScreen.useAltMode) {
            GameScreen.modeIndex = 1;
            GameScreen.openMenu(-1, node1, GameScreen.slots[8]);
         } else {
            GameScreen.modeIndex = 0;
            GameScreen.openMenu(-1, node1, GameScreen.slots[7]);
         }
      } else {
         GameScreen.openMenu(-1, node1, GameScreen.slots[7]);
      }

      node1.pageCount = node1.countPages();
      this.addOverlayNode(node1);
      UiNode node2 = obtainNode();
      node2.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node2);
      node2.allocParams(1);
      UiNode node3 = obtainNode();
      node3.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node3);
      UiNode node4 = obtainNode();
      node4.addButton(283, 88, 40, 40, 4, -1);
      this.addChildNode(node4);
      UiNode node5 = obtainNode();
      UiNode node6 = obtainNode();
      node5.addButton(55, 103, 97, 32, 3, 0);
      node6.addButton(156, 103, 97, 32, 3, 1);
      this.addChildNode(node5);
      this.addChildNode(node6);
      GameScreen.playBgmIfEnabled(4);
   }

   /**
    * Six positions: close and action-3 buttons for items 0 to 5 scattered over the panel.
    */
   private void buildItemPanel() {
      this.itemCount = 6;
      this.setScreenLayout(4112, 1032, 264224, true, 47);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      node1.addButton(271, 80, 42, 42, 4, -1);
      this.addChildNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(85, 374, 138, 25, 3, 0);
      this.addChildNode(node2);
      UiNode node3 = obtainNode();
      node3.addButton(200, 200, 76, 30, 3, 1);
      this.addChildNode(node3);
      UiNode node4 = obtainNode();
      UiNode node5 = obtainNode();
      node4.addButton(7, 266, 300, 49, 3, 2);
      node5.addButton(7, 322, 300, 49, 3, 3);
      this.addChildNode(node4);
      this.addChildNode(node5);
      UiNode node6 = obtainNode();
      node6.addButton(140, 140, 122, 43, 3, 4);
      this.addChildNode(node6);
      UiNode node7 = obtainNode();
      node7.addButton(195, 83, 35, 33, 3, 5);
      this.addChildNode(node7);
   }

   /**
    * Seven positions: close, items 0 and 1 low on the left, items 2 to 5 stacked at x 205, and
    * item 6 between the lower buttons.
    */
   private void buildFilterPanel() {
      this.itemCount = 7;
      this.setScreenLayout(4112, 1032, 264224, true, 48);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(236, 380, 65, 47, 4, -1);
      this.addChildNode(node2);
      UiNode node3 = obtainNode();
      node3.addButton(30, 368, 50, 30, 3, 0);
      this.addChildNode(node3);
      UiNode node4 = obtainNode();
      node4.addButton(160, 368, 50, 30, 3, 1);
      this.addChildNode(node4);
      UiNode node5 = obtainNode();
      node5.addButton(205, 115, 80, 63, 3, 2);
      this.addChildNode(node5);
      UiNode node6 = obtainNode();
      node6.addButton(205, 178, 80, 63, 3, 3);
      this.addChildNode(node6);
      UiNode node7 = obtainNode();
      node7.addButton(205, 240, 80, 63, 3, 4);
      this.addChildNode(node7);
      UiNode node8 = obtainNode();
      node8.addButton(205, 303, 80, 63, 3, 5);
      this.addChildNode(node8);
      UiNode node9 = obtainNode();
      node9.addButton(78, 368, 85, 30, 3, 6);
      this.addChildNode(node9);
   }

   /**
    * Eight positions: close, two tabs (items 0 and 1), a row of three buttons 87 px apart (items 2
    * to 4) and three bottom buttons (items 5 to 7).
    */
   private void buildGridPanel() {
      this.itemCount = 8;
      this.setScreenLayout(4112, 1032, 264224, true, 46);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(262, 86, 40, 36, 4, -1);
      this.addChildNode(node2);
      UiNode node3 = obtainNode();
      node3.addButton(64, 94, 95, 30, 3, 0);
      this.addChildNode(node3);
      UiNode node4 = obtainNode();
      node4.addButton(160, 94, 95, 30, 3, 1);
      this.addChildNode(node4);

      // Example: i = 2 gives x 209 and item 4.
      for(int i = 0; i < 3; ++i) {
         UiNode node5 = obtainNode();
         node5.addButton(i * 87 + 35, 295, 79, 32, 3, i + 2);
         this.addChildNode(node5);
      }

      // node5 is a new local in this scope; the loop's variable of the same name is out of scope
      // here.
      UiNode node5 = obtainNode();
      UiNode node6 = obtainNode();
      node5.addButton(43, 368, 63, 34, 3, 5);
      node6.addButton(213, 369, 59, 31, 3, 6);
      this.addChildNode(node5);
      this.addChildNode(node6);
      UiNode node7 = obtainNode();
      node7.addButton(113, 371, 96, 29, 3, 7);
      this.addChildNode(node7);
   }

   /**
    * Five positions. A banner button reports the current position (action 1); the previous and
    * next buttons use actions 9 and 10, which move the position and scrollOffset together.
    */
   private void buildBannerPanel() {
      this.itemCount = 5;
      this.setScreenLayout(4112, 1032, 264224, true, 66);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 100, 320, 240, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(bannerRect[0], bannerRect[1], bannerRect[2], bannerRect[3], 1, 0);
      this.addChildNode(node2);
      UiNode node3 = obtainNode();
      node3.addButton(bannerPrevRect[0], bannerPrevRect[1], bannerPrevRect[2], bannerPrevRect[3], 9, 0);
      this.addChildNode(node3);
      UiNode node4 = obtainNode();
      node4.addButton(bannerNextRect[0], bannerNextRect[1], bannerNextRect[2], bannerNextRect[3], 10, 0);
      this.addChildNode(node4);
   }

   /**
    * One cell per entry in cardIds, three per row, 100 px apart across and 50 px down. Example: i
    * = 5 lands in column 2, row 1, offset (200, 50) from cardCellRect. A close button follows.
    */
   private void buildCardGrid() {
      this.itemCount = cardIds.length;
      this.setScreenLayout(4112, 1032, 264224, true, 75);
      this.setBackground(22, 23, 24, 143673, 0);

      for(int i = 0; i < this.itemCount; ++i) {
         int col = i % 3;
         int row = i / 3;
         UiNode node1 = obtainNode();
         node1.addButton(col * 100 + cardCellRect[0], row * 50 + cardCellRect[1], cardCellRect[2], cardCellRect[3], 3, i);
         this.addChildNode(node1);
      }

      UiNode node1 = obtainNode();
      node1.addButton(cardCloseRect[0], cardCloseRect[1], cardCloseRect[2], cardCloseRect[3], 4, -1);
      this.addChildNode(node1);
   }

   /**
    * One cell per entry in galleryEntries[screenId], three per row, 65 px across and 30 px down.
    * Example: i = 4 gives column 1, row 1, offset (65, 30). Four option buttons (items 7 to 10)
    * and a close button follow, and galleryOpened is set.
    */
   private void buildGalleryDetail() {
      this.itemCount = 11;
      this.setScreenLayout(4112, 1032, 264224, true, 76);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 100, 320, 240, false);
      this.addSubNode(node1);

      for(int i = 0; i < galleryEntries[this.screenId].length; ++i) {
         UiNode node2 = obtainNode();
         node2.addButton(galleryCellRect[0] + i % 3 * 65, galleryCellRect[1] + i / 3 * 30, galleryCellRect[2], galleryCellRect[3], 3, i);
         this.addChildNode(node2);
      }

      UiNode node2 = obtainNode();
      node2.addButton(galleryFirstOptionRect[0], galleryFirstOptionRect[1], galleryFirstOptionRect[2], galleryFirstOptionRect[3], 3, 7);
      this.addChildNode(node2);
      UiNode node3 = obtainNode();
      node3.addButton(gallerySecondOptionRect[0], gallerySecondOptionRect[1], gallerySecondOptionRect[2], gallerySecondOptionRect[3], 3, 8);
      this.addChildNode(node3);
      UiNode node4 = obtainNode();
      node4.addButton(galleryThirdOptionRect[0], galleryThirdOptionRect[1], galleryThirdOptionRect[2], galleryThirdOptionRect[3], 3, 9);
      this.addChildNode(node4);
      UiNode node5 = obtainNode();
      node5.addButton(galleryFourthOptionRect[0], galleryFourthOptionRect[1], galleryFourthOptionRect[2], galleryFourthOptionRect[3], 3, 10);
      this.addChildNode(node5);
      UiNode node6 = obtainNode();
      node6.addButton(galleryCloseRect[0], galleryCloseRect[1], galleryCloseRect[2], galleryCloseRect[3], 4, -1);
      this.addChildNode(node6);
      GameScreen.galleryOpened = true;
   }

   /**
    * Two positions and two full-screen-width sub nodes, type 0 and type 149; no buttons.
    */
   private void buildGalleryPair() {
      this.itemCount = 2;
      this.setScreenLayout(4112, 1032, 264224, true, 77);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 100, 320, 240, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.setRectFlag(149, 0, 100, 320, 240, false);
      this.addSubNode(node2);
   }

   /**
    * Same as buildGalleryPair with slot 78.
    */
   private void buildGalleryPairAlt() {
      this.itemCount = 2;
      this.setScreenLayout(4112, 1032, 264224, true, 78);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 100, 320, 240, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.setRectFlag(149, 0, 100, 320, 240, false);
      this.addSubNode(node2);
   }

   /**
    * Only layout and frame; the type-119 handler and painter do the rest.
    */
   private void buildEmpty() {
      this.setScreenLayout(4112, 1032, 264224, true, 21);
      this.setBackground(22, 23, 24, 143673, 0);
   }

   /**
    * params hold -1 and 0. The marker sprite is placed at x = params[1] * 65 + 28, so at 28. There
    * is a close button, an action-3 bar for item 0, four slot buttons (items 1 to 4) whose sprites
    * are moved to mapSpriteX/Y, and five 65-px-wide buttons for items 5 to 9.
    */
   private void buildMapPopup() {
      this.itemCount = 10;
      this.setScreenLayout(4112, 1032, 264224, true, 89);
      this.setBackground(22, 23, 24, 143673, 0);
      this.allocParams(2);
      this.addParam(-1);
      this.addParam(0);
      GameScreen.charSelectNext.setPosition(this.params[1] * 65 + 28, 308);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 100, 320, 240, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(370, 0, 50, 50, 4, -1);
      this.addChildNode(node2);
      UiNode node3 = obtainNode();
      node3.addButton(0, 425, 320, 41, 3, 0);
      this.addChildNode(node3);

      for(int i = 0; i < 4; ++i) {
         UiNode node4 = obtainNode();
         node4.addButton(mapSlotX[i], mapSlotY[i], 80, 135, 3, i + 1);
         this.addChildNode(node4);
         GameScreen.altSprites[GameScreen.slotIndex[i]].setPosition(mapSpriteX[i], mapSpriteY[i]);
         GameScreen.activeSprites[GameScreen.slotIndex[i]].setPosition(mapSpriteX[i], mapSpriteY[i]);
      }

      for(int i = 0; i < 5; ++i) {
         UiNode node4 = obtainNode();
         node4.addButton(i * 65 + 0, 350, 66, 54, 3, i + 5);
         this.addChildNode(node4);
      }

   }

   /**
    * Three action-3 buttons and a close button. The shared log buffer is set to the title for the
    * parent's params[0] + 1, so the parent must exist and hold params.
    */
   private void buildRoutePanel() {
      this.itemCount = 3;
      this.setScreenLayout(4112, 1032, 264224, true, 90);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 100, 320, 240, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(30, 270, 86, 44, 3, 0);
      this.addChildNode(node2);
      UiNode node3 = obtainNode();
      node3.addButton(116, 270, 86, 50, 3, 1);
      this.addChildNode(node3);
      UiNode node4 = obtainNode();
      node4.addButton(79, 226, 161, 38, 3, 2);
      this.addChildNode(node4);
      UiNode node5 = obtainNode();
      node5.addButton(208, 270, 85, 50, 4, -1);
      this.addChildNode(node5);
      GameScreen.logBuffer = new StringBuffer(GameScreen.getTitle(this.parent.params[0] + 1));
   }

   /**
    * Four action-3 buttons, then five slot buttons of 67x97 placed 33 px up and left of each
    * teamSlotCenters point, items 4 to 8. params takes the five values from the defaults while
    * GameScreen.phase is 7, otherwise the current values. Example: centre (100, 200) gives a box
    * at (67, 167).
    */
   private void buildTeamPanel() {
      this.itemCount = 9;
      this.setScreenLayout(4112, 1032, 264224, true, 92);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 100, 320, 240, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(225, 364, 70, 37, 3, 0);
      this.addChildNode(node2);
      UiNode node3 = obtainNode();
      node3.addButton(160, 345, 60, 40, 3, 1);
      this.addChildNode(node3);
      UiNode node4 = obtainNode();
      node4.addButton(160, 385, 60, 40, 3, 2);
      this.addChildNode(node4);
      UiNode node5 = obtainNode();
      node5.addButton(106, 205, 100, 106, 3, 3);
      this.addChildNode(node5);
      this.allocParams(5);
      int[] values = GameScreen.loadValues(GameLayoutConfig.teamDefaults);
      if(GameScreen.phase != 7) {
         values = GameScreen.currentValues();
      }

      for(int i = 0; i < 5; ++i) {
         UiNode node6 = obtainNode();
         node6.addButton(teamSlotCenters[i][0] - 33, teamSlotCenters[i][1] - 33, 67, 97, 3, i + 4);
         this.addChildNode(node6);
         this.addParam(values[i]);
      }

      GameScreen.resetTeamSelection();
   }

   /**
    * Close and OK buttons from the preview rectangles, over a type-0 sub node.
    */
   private void buildPreviewPanel() {
      this.setScreenLayout(4112, 1032, 264224, true, 21);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 100, 320, 240, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(previewCloseRect[0], previewCloseRect[1], previewCloseRect[2], previewCloseRect[3], 4, -1);
      this.addChildNode(node2);
      UiNode node3 = obtainNode();
      node3.addButton(previewOkRect[0], previewOkRect[1], previewOkRect[2], previewOkRect[3], 3, 0);
      this.addChildNode(node3);
   }

   /**
    * Sixteen positions and columns 0. Seven action-3 buttons carry items 12, 1, 2, 3, 15, 13 and
    * 14, added in that order.
    */
   private void buildFrameGrid() {
      this.itemCount = 16;
      this.columns = 0;
      this.setScreenLayout(4112, 1032, 264224, true, 1);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 100, 320, 240, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      UiNode node3 = obtainNode();
      UiNode node4 = obtainNode();
      UiNode node5 = obtainNode();
      UiNode node6 = obtainNode();
      UiNode node7 = obtainNode();
      UiNode node8 = obtainNode();
      node2.addButton(113, 322, 107, 102, 3, 12);
      node3.addButton(239, 180, 81, 85, 3, 1);
      node4.addButton(241, 274, 79, 88, 3, 2);
      node5.addButton(112, 205, 111, 108, 3, 3);
      node6.addButton(125, 81, 108, 114, 3, 15);
      node7.addButton(6, 266, 99, 109, 3, 13);
      node8.addButton(0, 155, 98, 102, 3, 14);
      this.addChildNode(node2);
      this.addChildNode(node3);
      this.addChildNode(node4);
      this.addChildNode(node5);
      this.addChildNode(node6);
      this.addChildNode(node7);
      this.addChildNode(node8);
   }

   /**
    * Builds a closing sequence by entering a type-121 sub node. addSubNode runs before
    * setRectFlag, so the child already has a parent when its builder, buildDetailList, reads
    * parent.pointerIndex. start() then sets this node's childIndex, so updates go to the child.
    */
   private void buildClosingScreen() {
      this.itemCount = 1;
      this.setScreenLayout(4112, 1032, 264224, true, 60);
      UiNode node1 = obtainNode();
      this.addSubNode(node1);
      node1.setRectFlag(121, 0, 0, 320, 480, true);
      node1.start();
   }

   /**
    * Eight positions. The seven button rectangles come from detailRects, indexed by the parent's
    * current position, so the parent must be set before this builder runs. A close button (item 0)
    * and an extra button (item 7) follow.
    */
   private void buildDetailList() {
      this.itemCount = 8;
      int index = GameScreen.buttonActions[this.parent.pointerIndex];
      this.setScreenLayout(4112, 1032, 264224, true, 61);
      this.setBackground(22, 23, 24, 143673, 0);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 100, 320, 240, false);
      this.addSubNode(node1);
      UiNode[] nodes = new UiNode[7];

      for(int i = 0; i < 7; ++i) {
         nodes[i] = obtainNode();
         nodes[i].addButton(detailRects[index][i][0], detailRects[index][i][1], detailRects[index][i][2], detailRects[index][i][3], 3, i);
         this.addChildNode(nodes[i]);
      }

      UiNode node2 = obtainNode();
      node2.addButton(detailCloseRect[0], detailCloseRect[1], detailCloseRect[2], detailCloseRect[3], 4, 0);
      this.addChildNode(node2);
      UiNode node3 = obtainNode();
      node3.addButton(detailExtraRect[0], detailExtraRect[1], detailExtraRect[2], detailExtraRect[3], 3, 7);
      this.addChildNode(node3);
   }

   /**
    * Creates the preview sprite shared by previewSprite and drawerCursor. itemCount counts leading
    * non-negative entries of the event-flag row at fontHeight, up to 4. Example: a row of 3, 5, -1
    * gives 2. The first slot's active sprite is disabled and placed, the preview is enabled and
    * placed, and four buttons are positioned relative to bounds.
    */
   private void buildFormationPanel() {
      this.setScreenLayout(4112, 1032, 264224, true, 62);
      this.setBackground(22, 23, 24, 143673, 0);
      GameScreen.previewSprite = GameScreen.drawerCursor = GameScreen.createPreviewSprite();

      for(int i = 0; i < 4 && GameScreen.eventFlags[GameScreen.fontHeight][i] >= 0; ++i) {
         ++this.itemCount;
      }

      int x = this.bounds[0];
      int y = this.bounds[1];
      if(GameScreen.activeSprites[GameScreen.slotIndex[0]].enabled) {
         GameScreen.activeSprites[GameScreen.slotIndex[0]].enabled = false;
      }

      GameScreen.activeSprites[GameScreen.slotIndex[0]].setPosition(GameLayoutConfig.formationSpritePos[0] + x, GameLayoutConfig.formationSpritePos[1] + y);
      if(!GameScreen.previewSprite.enabled) {
         GameScreen.previewSprite.enabled = true;
      }

      GameScreen.previewSprite.setPosition(GameLayoutConfig.formationPreviewPos[0] + x, GameLayoutConfig.formationPreviewPos[1] + y);
      UiNode node1 = obtainNode();
      UiNode node2 = obtainNode();
      UiNode node3 = obtainNode();
      UiNode node4 = obtainNode();
      node1.addButton(GameLayoutConfig.formationPrevRect[0] + x, GameLayoutConfig.formationPrevRect[1] + y, GameLayoutConfig.formationPrevRect[2], GameLayoutConfig.formationPrevRect[3], 9, 0);
      node2.addButton(x + GameLayoutConfig.formationNextRect[0], y + GameLayoutConfig.formationNextRect[1], GameLayoutConfig.formationNextRect[2], GameLayoutConfig.formationNextRect[3], 10, 0);
      // The select button uses action 1, which reports the current position without moving; its
      // item -2 is not read by that action.
      node3.addButton(x + GameLayoutConfig.formationSelectRect[0], y + GameLayoutConfig.formationSelectRect[1], GameLayoutConfig.formationSelectRect[2], GameLayoutConfig.formationSelectRect[3], 1, -2);
      node4.addButton(x + GameLayoutConfig.formationCloseRect[0], y + GameLayoutConfig.formationCloseRect[1], GameLayoutConfig.formationCloseRect[2], GameLayoutConfig.formationCloseRect[3], 4, -1);
      this.addChildNode(node1);
      this.addChildNode(node2);
      this.addChildNode(node3);
      this.addChildNode(node4);
   }

   /**
    * In battle phase 2 with auto battle on, only a close button is added. Otherwise it adds an OK
    * button (item 0) and a close button.
    */
   private void buildActionPanel() {
      this.setScreenLayout(4112, 1032, 264224, true, 21);
      this.setBackground(22, 23, 24, 143673, 0);
      if(GameScreen.battlePhase == 2 && GameScreen.autoBattle) {
         UiNode node1 = obtainNode();
         node1.addButton(actionCloseOnlyRect[0], actionCloseOnlyRect[1], actionCloseOnlyRect[2], actionCloseOnlyRect[3], 4, -1);
         this.addChildNode(node1);
      } else {
         UiNode node1 = obtainNode();
         UiNode node2 = obtainNode();
         node1.addButton(actionOkRect[0], actionOkRect[1], actionOkRect[2], actionOkRect[3], 3, 0);
         node2.addButton(actionCloseRect[0], actionCloseRect[1], actionCloseRect[2], actionCloseRect[3], 4, -1);
         this.addChildNode(node1);
         this.addChildNode(node2);
      }

   }

   /**
    * Splits the bounds into two equal halves, each an action-3 button. Example: width 200 gives
    * halves of 100 starting at x and x+100. pageCount comes from tabPageCount.
    */
   private void buildDualTabs() {
      this.itemCount = 2;
      this.pageCount = GameLayoutConfig.tabPageCount;
      this.setBackground(12, 13, 14, 14543359, 0);
      this.setScreenLayout(4112, 1032, 264224, false, 21);

      for(int i = 0; i < this.itemCount; ++i) {
         UiNode node1 = obtainNode();
         node1.addButton(this.bounds[0] + (this.bounds[2] >> 1) * i, this.bounds[1], this.bounds[2] >> 1, this.bounds[3], 3, i);
         this.addChildNode(node1);
      }

   }

   /**
    * One button over the whole bounds that reports the current position (action 1). No
    * setScreenLayout call here, so updateInput only processes touches if frameData is still set
    * from the node's last use.
    */
   private void buildSingleTab() {
      this.setBackground(12, 13, 14, 14543359, 0);
      this.pageCount = GameLayoutConfig.tabPageCount;
      UiNode node1 = obtainNode();
      node1.addButton(this.bounds[0], this.bounds[1], this.bounds[2], this.bounds[3], 1, 0);
      this.addChildNode(node1);
   }

   /**
    * Bounds are set here to (0, 163, 320, 155), after the rectangle given to setRectFlag.
    * itemCount is (0 - 2) / 4, which Java truncates to 0 because paramCount is 0 right after
    * allocParams. Allocating frameData lets updateInput process touches. A close button sits at
    * (60, 280).
    */
   private void buildBannerList() {
      this.setBackground(0, 1, 2, 14543359, 0);
      this.setRect(0, 163, 320, 155);
      this.columns = 4;
      this.allocParams(42);
      this.itemCount = (this.paramCount - 2) / 4;
      this.frameData = new int[3];
      this.addNode(60, 280, 200, 153, 4, 0);
   }

   /**
    * Frame mode 2 with bounds (85, 120, 150, 240). itemCount is 0 / 3 = 0. A type-43 sub node and
    * a button over the bounds with action 1 follow; frameData is allocated so touches are
    * processed.
    */
   private void buildScrollList() {
      this.setBackground(22, 23, 24, 143673, 2);
      this.setRect(85, 120, 150, 240);
      this.allocParams(20);
      this.itemCount = this.paramCount / 3;
      UiNode node1 = obtainNode();
      node1.setRectFlag(43, 0, blankPanelY, 320, blankPanelHeight, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      this.frameData = new int[3];
      node2.addButton(this.bounds[0], this.bounds[1], this.bounds[2], this.bounds[3], 1, 0);
      this.addChildNode(node2);
   }

   /**
    * Frame and ten param slots; no buttons.
    */
   private void buildBlankPanel() {
      this.setBackground(0, 1, 2, 14543359, 0);
      this.allocParams(10);
   }

   /**
    * Bounds set from plainPanelY and plainPanelHeight, and two full-screen type-0 sub nodes, the
    * first with one param slot.
    */
   private void buildPlainPanel() {
      this.setBackground(6, 7, 8, 14543359, 0);
      this.setRect(72, plainPanelY, 176, plainPanelHeight);
      UiNode node1 = obtainNode();
      node1.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node1);
      node1.allocParams(1);
      UiNode node2 = obtainNode();
      node2.setRectFlag(0, 0, 0, 320, 480, false);
      this.addSubNode(node2);
   }

   /**
    * Seven tab buttons 50 px apart (action 2), and a type-0 sub node set through switchTo, so that
    * node gets no new bounds. The close button sits at x = bounds.x + 7 * 50 - 40, which is
    * bounds.x + 310, just below the bounds.
    */
   private void buildWorldMap() {
      this.itemCount = 7;
      this.setBackground(12, 13, 14, 14543359, 0);
      this.setScreenLayout(4112, 1032, 264224, true, 2);
      UiNode node1 = obtainNode();
      node1.switchTo(0);
      this.addSubNode(node1);
      GameScreen.prepareWorldMap();

      for(int i = 0; i < this.itemCount; ++i) {
         UiNode node2 = obtainNode();
         node2.addButton(this.bounds[0] + 5 + i * 50, this.bounds[1] + 5, 50, 30, 2, i);
         this.addChildNode(node2);
      }

      int x = this.bounds[0] + this.itemCount * 50 - 40;
      int y = this.bounds[1];
      this.addNode(x, this.bounds[3] + y, 80, 40, 4, 0);
   }

   /**
    * Frame and a type-57 tab sub node; no buttons.
    */
   private void buildSmallBanner() {
      this.setBackground(6, 7, 8, 15334396, 0);
      UiNode node1 = obtainNode();
      node1.setRectFlag(57, 90, tabY, 140, tabHeight, false);
      this.addSubNode(node1);
   }

   /**
    * Centers the host sprite on the bounds and stops it looping. update for type 61 then runs
    * confirmSelection, which advances the sprite until it is ready and closes the node.
    */
   private void buildCursorPanel() {
      this.setBackground(9, 10, 11, 15334396, 0);
      host.setPosition(this.bounds[0] + (this.bounds[2] >> 1), this.bounds[1] + (this.bounds[3] >> 1));
      host.looping = false;
   }

   /**
    * No frame pieces; color 0 passes the color >= 0 test, so mode 0 would fill the whole bounds
    * black if paintSelf ran.
    */
   private void buildNullPanel() {
      this.setBackground(-1, -1, -1, 0, 0);
   }

   /**
    * Recycles every button slot that holds a node and empties the list. Unlike the sub node and
    * overlay clears, it does not check parent, since addChildNode never sets it.
    */
   final void clearChildren() {
      for(int i = 0; i < this.allChildCount; ++i) {
         if(this.allChildren != null && this.allChildren[i] != null) {
            this.allChildren[i].recycle();
            this.allChildren[i] = null;
         }
      }

      this.allChildCount = 0;
   }

   // Handles the first touched child button according to its action code.
   private void processChildren() {
      // Cleared first so that only a button that reports a selection leaves a value for
      // updateInput to store.
      GameScreen.nextTurnIndex = -1;

      for(int i = 0; i < this.allChildCount; ++i) {
         UiNode child = this.allChildren[i];
         // Children are tried in insertion order. The first whose rectangle passes inTouchArea and
         // commitPending is handled, and the loop stops after it.
         if(GameScreen.commitPending(GameScreen.inTouchArea(child.bounds[0], child.bounds[1], child.bounds[2], child.bounds[3]))) {
            int cur = GameScreen.buttonActions[this.pointerIndex];
            // Target position: scrollOffset plus the button's item. Example: scrollOffset 4 and
            // item 2 give 6.
            int target = this.scrollOffset + child.itemCount;
            switch(child.actionState) {
            case 0:
               // Action 0 moves to the target without reporting a selection.
               this.scrollTo(cur, target);
               break;
            case 1:
               // Action 1 reports the current position unchanged.
               GameScreen.nextTurnIndex = cur;
               break;
            case 2:
               // Action 2 needs two touches: the first moves to the target, and a touch on the
               // already-current target reports it.
               if(cur == target) {
                  GameScreen.nextTurnIndex = target;
               } else {
                  this.scrollTo(cur, target);
               }
               break;
            case 3:
               // Action 3 moves and reports in one touch. nextTurnIndex gets the target before any
               // clamp or wrap, so it can differ from the stored position.
               this.scrollTo(cur, target);
               GameScreen.nextTurnIndex = target;
               break;
            case 4:
               // Action 4 requests close and writes -1 into the position slot.
               this.actionState = -1;
               GameScreen.buttonActions[this.pointerIndex] = -1;
               break;
            case 5:
               // Actions 5 and 6 step the position by one; wrap or clamp follows wrapScroll.
               this.scrollTo(cur, cur - 1);
               break;
            case 6:
               this.scrollTo(cur, cur + 1);
               break;
            case 7:
               // Actions 7 and 8 shift scrollOffset by one and move selectedItem with it. The
               // forward limit is itemCount - columns, so the last full row stays in view.
               if(this.scrollOffset > 0) {
                  --this.scrollOffset;
                  if(this.selectedItem != null) {
                     this.selectedItem = this.selectedItem.prev;
                  }
               }
               break;
            case 8:
               if(this.scrollOffset < this.itemCount - this.columns) {
                  ++this.scrollOffset;
                  if(this.selectedItem != null) {
                     this.selectedItem = this.selectedItem.next;
                  }
               }
               break;
            case 9:
               // Actions 9 and 10 combine a one-step position move with the one-step scroll of
               // actions 7 and 8.
               this.scrollTo(cur, cur - 1);
               if(this.scrollOffset > 0) {
                  --this.scrollOffset;
                  if(this.selectedItem != null) {
                     this.selectedItem = this.selectedItem.prev;
                  }
               }
               break;
            case 10:
               this.scrollTo(cur, cur + 1);
               if(this.scrollOffset < this.itemCount - this.columns) {
                  ++this.scrollOffset;
                  if(this.selectedItem != null) {
                     this.selectedItem = this.selectedItem.next;
                  }
               }
               break;
            case 11:
               // Action 11 pages back by columns. When scrollOffset is columns or less it goes
               // straight to 0, moving selectedItem back by exactly the removed amount. Example:
               // columns 4, offset 6 goes to 2, then the next touch goes to 0. State 4 is set
               // either way.
               if(this.scrollOffset > this.columns) {
                  this.scrollOffset -= this.columns;
                  if(this.selectedItem != null) {
                     for(int k = 0; k < this.columns; ++k) {
                        this.selectedItem = this.selectedItem.prev;
                     }
                  }
               } else if(this.scrollOffset > 0) {
                  if(this.selectedItem != null) {
                     for(int k = 0; k < this.scrollOffset; ++k) {
                        this.selectedItem = this.selectedItem.prev;
                     }
                  }

                  this.scrollOffset = 0;
               }

               this.actionState = 4;
               break;
            case 12:
               // Action 12 pages forward by columns while the offset is below itemCount - columns;
               // the last page can therefore start past that limit. Example: 10 items, columns 4:
               // 0 to 4 to 8. State 5 is set even when nothing moved.
               if(this.scrollOffset < this.itemCount - this.columns) {
                  this.scrollOffset += this.columns;
                  if(this.selectedItem != null) {
                     for(int k = 0; k < this.columns; ++k) {
                        this.selectedItem = this.selectedItem.next;
                     }
                  }
               }

               this.actionState = 5;
               break;
            case 13:
               // Action 13 repeats the action-11 step until scrollOffset reaches 0.
               while(this.scrollOffset > 0) {
                  if(this.scrollOffset > this.columns) {
                     this.scrollOffset -= this.columns;
                     if(this.selectedItem != null) {
                        for(int k = 0; k < this.columns; ++k) {
                           this.selectedItem = this.selectedItem.prev;
                        }
                     }
                  } else if(this.scrollOffset > 0) {
                     if(this.selectedItem != null) {
                        for(int k = 0; k < this.scrollOffset; ++k) {
                           this.selectedItem = this.selectedItem.prev;
                        }
                     }

                     this.scrollOffset = 0;
                  }
               }
               break;
            case 14:
               // Action 14 repeats the action-12 step until scrollOffset is at least itemCount -
               // columns. Example: 10 items, columns 4 stop at 8.
               while(this.scrollOffset < this.itemCount - this.columns) {
                  this.scrollOffset += this.columns;
                  if(this.selectedItem != null) {
                     for(int k = 0; k < this.columns; ++k) {
                        this.selectedItem = this.selectedItem.next;
                     }
                  }
               }
               break;
            case 15:
               // Action 15 shows the overlay whose index is the button's item and takes its typeId
               // as screenId.
               this.selectChild(child.itemCount);
               break;
            }

            // Clears the stored touch once one button has handled it.
            setOffset(-1, -1);
            break;
         }
      }

   }

   private void addCloseButton() {
      // Close button at the fixed screen position (1, 302), 80x40, not relative to bounds; item 0
      // is not read by action 4.
      this.addNode(1, 302, 80, 40, 4, 0);
   }

   /**
    * Bonus panel: an action-1 button that reports the current position, and a close button with
    * item -2. GameScreen.screenMode is set to 0 when built.
    */
   private void buildBonusPanel() {
      this.setScreenLayout(4112, 1032, 264224, true, 21);
      this.setBackground(0, 1, 2, 14543359, 0);
      UiNode node1 = obtainNode();
      node1.addButton(bonusRect[0], bonusRect[1], bonusRect[2], bonusRect[3], 1, -1);
      this.addChildNode(node1);
      UiNode node2 = obtainNode();
      node2.addButton(bonusCloseRect[0], bonusCloseRect[1], bonusCloseRect[2], bonusCloseRect[3], 4, -2);
      this.addChildNode(node2);
      GameScreen.screenMode = 0;
   }

   /**
    * Frame and eight param slots for the type-14 handlers; no buttons.
    */
   private void buildItemMenu() {
      this.setBackground(9, 10, 11, 15334396, 0);
      this.allocParams(8);
   }

   /**
    * Same as buildItemMenu, used by type 36.
    */
   private void buildItemMenuAlt() {
      this.setBackground(9, 10, 11, 15334396, 0);
      this.allocParams(8);
   }

   /**
    * One type-15 panel per page in GameScreen.pageOffset, 105 px apart from x 30. Each holds a
    * barValues entry as param, and an action-3 button covers each panel. A type-0 sub node, a tab
    * node and a close button follow. Example: panel 2 starts at x 240.
    */
   private void buildSlotBar() {
      this.itemCount = GameScreen.pageOffset;
      this.setBackground(0, 1, 2, 14543359, 0);
      this.setScreenLayout(4112, 1032, 264224, true, 3);
      this.allocParams(8);

      for(int i = 0; i < this.itemCount; ++i) {
         UiNode node1 = obtainNode();
         // Type 15 runs buildCommandBar, which allocates params, so addParam on the next line has
         // an array to write into.
         node1.setRectFlag(15, i * 105 + 30, 130, 85, 185, true);
         // Since itemCount was just set to pageOffset, the last panel's index pageOffset + i -
         // itemCount works out to i as well.
         node1.addParam(GameScreen.barValues[i == this.itemCount - 1?GameScreen.pageOffset + i - this.itemCount:i]);
         this.addSubNode(node1);
      }

      UiNode node1 = obtainNode();
      node1.switchTo(0);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.setRectFlag(57, 90, tabY, 140, tabHeight, false);
      this.addSubNode(node2);

      for(int i = 0; i < this.itemCount; ++i) {
         UiNode node3 = obtainNode();
         node3.addButton(i * 105 + 30, 130, 85, 185, 3, i);
         this.addChildNode(node3);
      }

      this.addCloseButton();
   }

   /**
    * Frame and eight param slots; used by type 15 panels.
    */
   private void buildCommandBar() {
      this.setBackground(6, 7, 8, 15334396, 0);
      this.allocParams(8);
   }

   /**
    * Same as buildCommandBar with frames 9 to 11; used by type 60.
    */
   private void buildCommandBarAlt() {
      this.setBackground(9, 10, 11, 15334396, 0);
      this.allocParams(8);
   }

   /**
    * White fill, 24 param slots, 8 positions in 6 columns. It allocates frameData so touches are
    * processed, and places a close button at the right edge of the bounds, 98 px down.
    */
   private void buildFooterFrame() {
      this.setBackground(6, 7, 8, 16777215, 0);
      this.allocParams(24);
      this.itemCount = 8;
      this.columns = 6;
      this.frameData = new int[3];
      this.addNode(this.bounds[0] + this.bounds[2], this.bounds[1] + 8 + 90, 80, 40, 4, 0);
   }

   /**
    * One tab per entry in headerTabs, placed around points given relative to a type-16 page
    * switcher sub node. Other sub nodes are an image, two panels, an info strip and a tab; the
    * page switcher and info strip are also overlays. A close button follows.
    */
   private void buildHeaderPanel() {
      this.itemCount = GameLayoutConfig.headerTabs.length;
      this.setBackground(0, 1, 2, 14543359, 0);
      this.setScreenLayout(16388, 258, 264224, true, 5);
      UiNode node1 = obtainNode();
      node1.setRectFlag(16, 0, 100, 320, 89, true);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.setRectFlag(20, this.bounds[0] + 105, this.bounds[1] + 30, 110, 80, false);
      this.addSubNode(node2);
      UiNode node3 = obtainNode();
      node3.setRectFlag(17, 0, 100, 320, 240, false);
      this.addSubNode(node3);
      UiNode node4 = obtainNode();
      node4.setRectFlag(18, 0, 100, 320, 240, false);
      this.addSubNode(node4);
      UiNode node5 = obtainNode();
      node5.setRectFlag(14, this.bounds[0] + 6, this.bounds[1] + 185, 308, 35, true);
      // params[2] is 1 when the character chosen by the page switcher's position has an item in
      // the slot given by this node's own position. params[1] is the first character's first slot
      // item.
      node5.params[2] = GameScreen.characters[GameScreen.barValues[GameScreen.buttonActions[node1.pointerIndex]]].slotItems[GameScreen.buttonActions[this.pointerIndex]] >= 0?1:0;
      node5.params[1] = GameScreen.characters[GameScreen.barValues[0]].slotItems[0];
      this.addSubNode(node5);
      UiNode node6 = obtainNode();
      node6.setRectFlag(57, 90, tabY, 140, tabHeight, false);
      this.addSubNode(node6);
      this.addOverlayNode(node1);
      this.addOverlayNode(node5);

      for(int i = 0; i < this.itemCount; ++i) {
         UiNode node7 = obtainNode();
         // Each tab is a 40x30 box centred on its header point: 20 px left and 15 px up from it.
         node7.addButton(node1.bounds[0] + headerTabX[i] - 20, node1.bounds[1] + headerTabY[i] - 15, 40, 30, 2, i);
         this.addChildNode(node7);
      }

      this.addCloseButton();
   }

   /**
    * No frame. It allocates params with -1 as the first value, sets positions from pageOffset, and
    * adds two 30x30 buttons: back one (action 5) on the left and forward one (action 6) on the
    * right.
    */
   private void buildPageSwitcher() {
      this.setBackground(-1, -1, -1, -1, 0);
      this.setScreenLayout(4112, 1032, 264224, true, 4);
      this.itemCount = GameScreen.pageOffset;
      this.allocParams(8);
      this.addParam(-1);
      UiNode node1 = obtainNode();
      UiNode node2 = obtainNode();
      node1.addButton(this.bounds[0] + 15, this.bounds[1] + 65, 30, 30, 5, 0);
      node2.addButton(this.bounds[0] + 275, this.bounds[1] + 65, 30, 30, 6, 0);
      this.addChildNode(node1);
      this.addChildNode(node2);
   }

   /**
    * Five positions and eight param slots. It adds a type-14 info strip (params[2] = 1) and a 4x4
    * type-58 grid as overlays. The grid gets a type-19 translucent panel as its extra overlay and
    * its own close button.
    */
   private void buildSkillList() {
      this.setBackground(0, 1, 2, 14543359, 0);
      this.itemCount = 5;
      this.allocParams(8);
      UiNode node1 = obtainNode();
      node1.setRectFlag(14, 6, 249, 308, 70, true);
      node1.params[2] = 1;
      UiNode node2 = obtainNode();
      node2.setRectFlag(58, 110, 139, 40, 30, true);
      node2.rows = 4;
      node2.columns = 4;
      this.addOverlayNode(node1);
      this.addOverlayNode(node2);
      // node2.overlay is recycled with node2, and the grid's updates tick it through tickIdle.
      node2.overlay = obtainNode();
      node2.overlay.setRectFlag(19, 0, 0, 75, 102, false);
      node2.addCloseButton();

      for(int i = 0; i < node1.itemCount; ++i) {
         UiNode node3 = obtainNode();
         node3.addButton(this.bounds[0] + 0, i * 35 + (this.bounds[1] + 15), this.bounds[2], 35, 2, i);
         node1.addChildNode(node3);
      }

   }

   /**
    * Same grid as buildSkillList, but it is a sub node whose list is reset with -1 by
    * GameScreen.resetList. The grid owns the info strip as overlay. Five tab buttons 25 px apart
    * on the left and two close buttons, one on the screen and one on the grid, follow.
    */
   private void buildInventoryGrid() {
      this.setBackground(0, 1, 2, 14543359, 0);
      this.setScreenLayout(16388, 258, 264224, true, 5);
      this.itemCount = 5;
      UiNode node1 = obtainNode();
      node1.setRectFlag(14, 6, 249, 308, 70, true);
      UiNode node2 = obtainNode();
      node2.setRectFlag(58, 110, 139, 40, 30, true);
      node2.rows = 4;
      node2.columns = 4;
      GameScreen.resetList(node2, -1);
      this.addSubNode(node2);
      UiNode node3 = obtainNode();
      node3.setRectFlag(18, 0, 100, 320, 240, false);
      this.addSubNode(node3);
      UiNode node4 = obtainNode();
      node4.setRectFlag(57, 90, tabY, 140, tabHeight, false);
      this.addSubNode(node4);
      node2.addOverlayNode(node1);
      node2.overlay = obtainNode();
      node2.overlay.setRectFlag(19, 0, 0, 75, 102, false);
      this.addCloseButton();

      for(int i = 0; i < this.itemCount; ++i) {
         UiNode node5 = obtainNode();
         node5.addButton(15, i * 25 + 120, 55, 25, 2, i);
         this.addChildNode(node5);
      }

      node2.addCloseButton();
   }

   /**
    * Frame mode 1, so setBackground builds the translucent fill from this node's bounds; 22 param
    * slots.
    */
   private void buildLargePanel() {
      this.setBackground(6, 7, 8, 14543359, 1);
      this.allocParams(22);
   }

   /**
    * Mode-1 frame and three 110x25 rows 25 px apart from y 135, with action 2 (select on the
    * second touch).
    */
   private void buildThreeOptions() {
      this.setBackground(6, 7, 8, 14543359, 1);
      this.setScreenLayout(16388, 258, 264224, true, 6);
      this.itemCount = 3;

      for(int i = 0; i < this.itemCount; ++i) {
         UiNode node1 = obtainNode();
         node1.addButton(105, i * 25 + 135, 110, 25, 2, i);
         this.addChildNode(node1);
      }

   }

   /**
    * A 4x4 type-58 grid owning a type-14 strip (params[2] = 0). Type 5, 57 and 52 sub nodes
    * follow, then close, three action-2 buttons 30 px apart inside the bounds, and a close button
    * on the grid.
    */
   private void buildCraftPanel() {
      this.itemCount = 3;
      this.setBackground(0, 1, 2, 14543359, 0);
      this.setScreenLayout(16388, 258, 264224, true, 7);
      this.allocParams(8);
      UiNode node1 = obtainNode();
      node1.setRectFlag(14, 6, 248, 308, 70, true);
      node1.params[2] = 0;
      UiNode node2 = obtainNode();
      node2.setRectFlag(58, 111, 138, 40, 30, true);
      node2.columns = 4;
      node2.rows = 4;
      node2.addOverlayNode(node1);
      this.addSubNode(node2);
      UiNode node3 = obtainNode();
      node3.setRectFlag(5, 0, 100, 320, 240, false);
      this.addSubNode(node3);
      UiNode node4 = obtainNode();
      node4.setRectFlag(57, 90, tabY, 140, tabHeight, false);
      this.addSubNode(node4);
      UiNode node5 = obtainNode();
      node5.setRectFlag(52, 80, 170, 160, 140, false);
      this.addSubNode(node5);
      this.addCloseButton();

      for(int i = 0; i < this.itemCount; ++i) {
         UiNode node6 = obtainNode();
         node6.addButton(this.bounds[0] + 20, this.bounds[1] + 25 + i * 30, 72, 32, 2, i);
         this.addChildNode(node6);
      }

      node2.addCloseButton();
   }

   /**
    * Six action-2 rows 30 px apart across the bounds width, starting 20 px below the top. A type-0
    * sub node set by switchTo, a type-56 pair and a tab are sub nodes, and a close button ends the
    * list.
    */
   private void buildMainMenu() {
      this.setBackground(0, 1, 2, 14543359, 0);
      this.setScreenLayout(16388, 258, 264224, true, 9);
      this.itemCount = 6;
      UiNode node1 = obtainNode();
      node1.switchTo(0);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.setRectFlag(56, 79, 210, 162, 60, false);
      this.addSubNode(node2);
      UiNode node3 = obtainNode();
      node3.setRectFlag(57, 90, tabY, 140, tabHeight, false);
      this.addSubNode(node3);

      for(int i = 0; i < this.itemCount; ++i) {
         UiNode node4 = obtainNode();
         node4.addButton(this.bounds[0], this.bounds[1] + 25 + i * 30 - 5, this.bounds[2], 29, 2, i);
         this.addChildNode(node4);
      }

      this.addCloseButton();
   }

   /**
    * Starts the selection at the first item after GameScreen.headList's head link. Rows of 250x28
    * buttons follow for each position counted in itemCount, then a close button.
    */
   private void buildItemCatalog() {
      this.setBackground(0, 1, 2, 14543359, 0);
      this.setScreenLayout(16388, 258, 264224, false, 33);
      this.columns = this.itemCount;
      this.firstItem = GameScreen.headList.next;
      this.selectedItem = this.firstItem;
      UiNode node1 = obtainNode();
      node1.setRectFlag(32, 0, 100, 320, 240, false);
      node1.allocParams(8);
      this.addSubNode(node1);

      for(int i = 0; i < this.itemCount; ++i) {
         UiNode node2 = obtainNode();
         node2.addButton(this.bounds[0] + 50, i * 28 + (this.bounds[1] + 25), 250, 28, 2, i);
         this.addChildNode(node2);
      }

      this.addCloseButton();
   }

   /**
    * No frame pieces or fill; type 55 nodes rely on their handlers for drawing.
    */
   private void buildEmptyFrame() {
      this.setBackground(-1, -1, -1, -1, 0);
   }

   /**
    * Type-58 grid hosts share slot 23 with wrap off unless their creator calls setScreenLayout
    * again, as buildDuelScreen does for its second list.
    */
   private void buildGridHost() {
      this.setBackground(-1, -1, -1, -1, 0);
      this.setScreenLayout(4112, 1032, 264224, false, 23);
   }

   /**
    * Four 100x70 boxes placed 50 px left and 27 px above each slotCenterX/Y point, items 0 to 3.
    */
   private void buildFourSlots() {
      this.itemCount = 4;
      this.columns = 4;
      this.setScreenLayout(16388, 258, 264224, true, 17);
      this.setBackground(22, 23, 24, 143673, 0);

      for(int i = 0; i < 4; ++i) {
         UiNode node1 = obtainNode();
         node1.addButton(slotCenterX[i] - 50, slotCenterY[i] - 27, 100, 70, 3, i);
         this.addChildNode(node1);
      }

   }

   /**
    * Only allocates eight param slots; no frame style is set, so cursorData keeps earlier values.
    */
   private void buildParamPanel() {
      this.allocParams(8);
   }

   /**
    * A type-55 list of the current frame's items in four columns, with its own layout (slot 11),
    * and a type-36 strip showing the first item's id. Both are overlays. One action-2 row per item
    * up to four, and a close button, are added to the list. currentFrameData must return a
    * non-null chain, since count() and id are read from it.
    */
   private void buildItemPicker() {
      this.setBackground(0, 1, 2, 14543359, 0);
      UiNode node1 = obtainNode();
      node1.pointerIndex = this.pointerIndex;
      node1.setRectFlag(55, this.bounds[0] + 266, this.bounds[1] + 45, 50, 100, true);
      node1.setScreenLayout(16388, 258, 264224, false, 11);
      node1.firstItem = GameScreen.currentFrameData();
      node1.selectedItem = node1.firstItem;
      node1.itemCount = node1.firstItem.count();
      node1.columns = 4;
      UiNode node2 = obtainNode();
      node2.setRectFlag(57, 90, tabY, 140, tabHeight, false);
      this.addSubNode(node2);
      UiNode node3 = obtainNode();
      node3.setRectFlag(36, this.bounds[0] + 6, this.bounds[1] + 170, 308, 50, true);
      node3.params[1] = node1.firstItem.id;
      this.addOverlayNode(node1);
      this.addOverlayNode(node3);
      // Example: a chain of two items gives two rows; seven items are capped at four.
      int min = Math.min(node1.columns, node1.itemCount);

      for(int i = 0; i < min; ++i) {
         UiNode node4 = obtainNode();
         node4.addButton(this.bounds[0] + 56, this.bounds[1] + 45 + i * 30 - 5, 180, 30, 2, i);
         node1.addChildNode(node4);
      }

      node1.addCloseButton();
   }

   /**
    * Forces slot 12. A 4x5 type-58 grid (screenId 1) and a type-36 strip are overlays, and a tab
    * is a sub node. The grid's list is not filled here, so its itemCount is read from whatever
    * firstItem it holds.
    */
   private void buildItemGrid() {
      this.setBackground(0, 1, 2, 14543359, 0);
      this.pointerIndex = 12;
      UiNode node1 = obtainNode();
      node1.setRectFlag(58, this.bounds[0] + 56, this.bounds[1] + 55, 40, 30, true);
      node1.rows = 5;
      node1.columns = 4;
      node1.selectedItem = node1.firstItem;
      node1.itemCount = node1.firstItem == null?0:node1.firstItem.count();
      node1.screenId = 1;
      UiNode node2 = obtainNode();
      node2.setRectFlag(36, this.bounds[0] + 6, this.bounds[1] + 170, 308, 50, true);
      node2.params[1] = node1.firstItem == null?-1:node1.firstItem.id;
      UiNode node3 = obtainNode();
      node3.setRectFlag(57, 90, tabY, 140, tabHeight, false);
      this.addSubNode(node3);
      this.addOverlayNode(node1);
      this.addOverlayNode(node2);
      node1.addCloseButton();
   }

   /**
    * Frame and eight param slots for type 39.
    */
   private void buildCommandPanel() {
      this.setBackground(6, 7, 8, 15334396, 0);
      this.allocParams(8);
   }

   /**
    * A type-21 action list and a type-14 info strip are overlays, and two background sub nodes
    * follow. Two action-2 tabs 70 px apart and a close button complete it. params[1] of the strip
    * mirrors the list's first item id, or -1.
    */
   private void buildTabbedDetail() {
      this.setBackground(0, 1, 2, 14543359, 0);
      this.setScreenLayout(4112, 1032, 264224, true, 34);
      this.itemCount = 2;
      UiNode node1 = obtainNode();
      node1.setRectFlag(21, 7, 160, 150, 91, true);
      UiNode node2 = obtainNode();
      node2.setRectFlag(14, 7, 265, 306, 55, true);
      node2.params[1] = node1.firstItem == null?-1:node1.firstItem.id;
      node2.params[2] = 1;
      UiNode node3 = obtainNode();
      node3.setRectFlag(22, 0, 100, 320, 240, false);
      this.addSubNode(node3);
      UiNode node4 = obtainNode();
      node4.setRectFlag(57, 90, tabY, 140, tabHeight, false);
      this.addSubNode(node4);
      this.addOverlayNode(node1);
      this.addOverlayNode(node2);
      if(node1.firstItem != null) {
         node2.params[1] = node1.firstItem.id;
      }

      for(int i = 0; i < this.itemCount; ++i) {
         UiNode node5 = obtainNode();
         node5.addButton(i * 70 + (this.bounds[0] + 14), this.bounds[1] + 30, 72, 32, 2, i);
         this.addChildNode(node5);
      }

      this.addCloseButton();
   }

   /**
    * Three action-2 rows 30 px apart inside the bounds; the close button is added before them, so
    * it is tested first.
    */
   private void buildActionList() {
      this.setBackground(-1, -1, -1, -1, 0);
      this.columns = 3;
      this.setScreenLayout(16388, 258, 264224, false, 35);
      this.addCloseButton();

      for(int i = 0; i < this.columns; ++i) {
         UiNode node1 = obtainNode();
         node1.addButton(this.bounds[0] + 68, this.bounds[1] + 5 + i * 30, 150, 30, 2, i);
         this.addChildNode(node1);
      }

   }

   /**
    * Twelve param slots, a type-23 panel of statusHeight, a type-61 cursor panel and a close
    * button. Both layout values are 0 and the slot is 0.
    */
   private void buildStatusScreen() {
      this.setBackground(0, 1, 2, 14543359, 0);
      this.setScreenLayout(0, 0, 264224, false, 0);
      this.allocParams(12);
      UiNode node1 = obtainNode();
      node1.setRectFlag(23, 0, 130, 320, statusHeight, false);
      this.addSubNode(node1);
      UiNode node2 = obtainNode();
      node2.setRectFlag(61, 78, 203, 165, 75, false);
      this.addSubNode(node2);
      this.addCloseButton();
   }

   /**
    * Twelve param slots and a type-62 banner sub node; no buttons.
    */
   private void buildStatusOverlay() {
      this.setBackground(6, 7, 8, 15334396, 0);
      this.allocParams(12);
      UiNode node1 = obtainNode();
      node1.setRectFlag(62, 0, 130, 320, statusHeight, false);
      this.addSubNode(node1);
   }

   /**
    * Shows only the overlay at index and hides the others, then takes that overlay's typeId as
    * screenId. index must be below overlayCount.
    */
   final void selectChild(int index) {
      for(int i = 0; i < this.overlayCount; ++i) {
         this.spriteChildren[i].visible = i == index;
      }

      this.screenId = this.spriteChildren[index].typeId;
   }

   /**
    * Ends this node's turn without tearing it down. Input is reset. A root restores or clears
    * activeType and runs finishRoot if closeFlag is set. A child hands control back by clearing
    * the parent's childIndex and makes the parent's type active. Types in modalTypes become -1.
    */
   final void refresh() {
      GameScreen.resetInput();
      if(this.parent == null) {
         if(this == GameScreen.dialogScreen) {
            activeType = savedActiveType;
         } else {
            activeType = -1;
         }

         if(this.closeFlag) {
            GameScreen.finishRoot();
         }
      } else {
         this.parent.childIndex = -1;
         activeType = this.parent.typeId;
      }

      for(int i = 0; i < GameLayoutConfig.modalTypes.length; ++i) {
         if(activeType == GameLayoutConfig.modalTypes[i]) {
            activeType = -1;
            break;
         }
      }

      // In replay states overlays do not survive a refresh; in touch state 0 they stay.
      if(this.overlayCount > 0 && state != 0) {
         this.clearOverlays();
      }

   }

   /**
    * Writes are ignored when params is null or index is past the array, whatever paramCount is.
    */
   final void setParam(int index, int value) {
      if(this.params != null && index < this.params.length) {
         this.params[index] = value;
      }

   }

   /**
    * Reuses the existing array when present, so callers that kept a reference see the new values.
    */
   final void setRect(int x, int y, int w, int h) {
      if(this.bounds == null) {
         this.bounds = new int[4];
      }

      this.bounds[0] = x;
      this.bounds[1] = y;
      this.bounds[2] = w;
      this.bounds[3] = h;
   }

   /**
    * Bounds and visibility are set before initScreen, so the builder for typeId can lay children
    * out from bounds.
    */
   final void setRectAndFlag(int typeId, int screenId, int x, int y, int w, int h, boolean visible) {
      this.setRect(x, y, w, h);
      this.visible = visible;
      this.initScreen(typeId, screenId);
   }

   /**
    * screenId -1 means no key for builders that read screenId.
    */
   final void setRectFlag(int typeId, int x, int y, int w, int h, boolean visible) {
      this.setRectAndFlag(typeId, -1, x, y, w, h, visible);
   }

   /**
    * Makes this node the running screen. Touch and input are cleared. The parent's childIndex now
    * points here, so the parent passes its updates on. The dialog screen saves activeType first.
    * Background loading is then started, and repeatCount says how many update passes the node
    * lasts (-1 for no limit).
    */
   final void enterScreen(int repeatCount, Sprite background, Sprite foreground) {
      GameScreen.touchX = -1;
      GameScreen.touchY = -1;
      GameScreen.resetInput();
      if(this.parent != null) {
         // Uses indexInParent, which is the pageChildren index only if addSubNode was the last
         // list that wrote it.
         this.parent.childIndex = this.indexInParent;
      }

      this.childIndex = -1;
      if(this == GameScreen.dialogScreen) {
         savedActiveType = activeType;
      }

      activeType = this.typeId;

      for(int i = 0; i < GameLayoutConfig.modalTypes.length; ++i) {
         if(activeType == GameLayoutConfig.modalTypes[i]) {
            activeType = -1;
            break;
         }
      }

      this.visible = true;
      this.pendingPos = -1;
      this.background = background;
      this.foreground = foreground;
      // With flags3[4] set to 1, the background loads one step per update in state 8 while paint
      // shows it. Otherwise this call blocks, stepping the sprite until it is ready.
      if(this.background != null && !this.background.ready) {
         if(GameScreen.flags3[4] == 1) {
            this.actionState = 8;
         } else {
            while(!this.background.ready) {
               this.background.update();
            }

            this.actionState = 0;
         }
      } else {
         this.actionState = 0;
      }

      this.repeatCount = repeatCount;
   }

   /**
    * Enters with a background and no limit on update passes.
    */
   final void enterWith(Sprite background) {
      this.enterScreen(-1, background, null);
   }

   /**
    * Sets parent so the clears and recycle own the node. pageChildren holds 8. indexInParent
    * becomes the slot index, which enterScreen later uses.
    */
   final void addSubNode(UiNode node) {
      node.parent = this;
      this.pageChildren[this.pageChildCount] = node;
      this.pageChildren[this.pageChildCount].indexInParent = this.pageChildCount;
      ++this.pageChildCount;
   }

   /**
    * Tears the node down, or defers teardown. The background is released unless an ancestor holds
    * the same sprite, then cleared. The foreground is released when flags3[4] is 0. If a
    * foreground remains, state 9 makes update play it until ready and close again; the second pass
    * runs the teardown below.
    */
   final void finish(boolean clearChildren) {
      if(this.background != null) {
         boolean unshared = true;

         // Walks every ancestor, so a sprite inherited from higher up is left for its owner to
         // release.
         for(UiNode node = this.parent; node != null; node = node.parent) {
            if(this.background == node.background) {
               unshared = false;
               break;
            }
         }

         if(unshared) {
            this.background.release();
         }

         this.background = null;
      }

      if(GameScreen.flags3[4] == 0 && this.foreground != null) {
         this.foreground.release();
         this.foreground = null;
      }

      // Teardown order: buttons (when asked), refresh to hand control back, sub nodes, overlays,
      // then hide. The per-type GameScreen close hook runs last.
      if(this.foreground == null) {
         if(clearChildren) {
            this.clearChildren();
         }

         this.refresh();
         this.clearSubNodes();
         this.clearOverlays();
         this.visible = false;
         switch(this.typeId) {
         case 40:
            GameScreen.closeBannerList();
            break;
         case 49:
            GameScreen.closePlayerList();
            break;
         case 63:
            GameScreen.closeChoiceTrioAlt();
            break;
         case 65:
            GameScreen.closeRankScreen();
            break;
         case 67:
            GameScreen.closeGridPanel();
            break;
         case 68:
            GameScreen.closeItemPanel(this);
            break;
         case 69:
            GameScreen.closeFilterPanel();
            break;
         case 70:
            GameScreen.closeDuelScreen();
            break;
         case 71:
            GameScreen.closeProfileSheet();
            break;
         case 73:
            GameScreen.closeSplash(this);
            break;
         case 74:
            GameScreen.closeShopGrid(this);
            break;
         case 75:
            GameScreen.closeLevelMap(this);
            break;
         case 78:
            GameScreen.closeOptionsMenu();
            break;
         case 89:
            GameScreen.closeCharacterSheet();
            break;
         case 96:
            GameScreen.closeTripleChoice(this);
            break;
         case 99:
            GameScreen.closeBattleHud(this);
            break;
         case 100:
            GameScreen.closeMessageBox(this);
            break;
         case 101:
            GameScreen.closeQuadSmall();
            break;
         case 102:
            GameScreen.closePauseMenu(this);
            break;
         case 93:
            GameScreen.closeFullPage();
            break;
         case 103:
            GameScreen.closeErrorPanel();
            break;
         case 104:
            GameScreen.closeTeamPanel(this);
            break;
         case 109:
            GameScreen.closeMapPopup(this);
            break;
         case 110:
            GameScreen.closeNineGrid();
            break;
         case 111:
            GameScreen.closeTriChoice();
            break;
         case 112:
            GameScreen.closePartyMenu(this);
            break;
         case 113:
            GameScreen.closePartyDetail(this);
            break;
         case 118:
            GameScreen.closeStatusPanel(this);
            break;
         case 121:
            GameScreen.closeDetailList();
            break;
         case 124:
            GameScreen.closeIntroA();
            break;
         case 125:
            GameScreen.closeIntroB();
            break;
         case 127:
            GameScreen.closeIntroC();
            break;
         case 131:
            GameScreen.closePartyPick(this);
            break;
         case 134:
            GameScreen.closeRoutePanel(this);
            break;
         case 135:
            GameScreen.closePreviewPanel();
            break;
         case 138:
            GameScreen.closeRewardCards();
            break;
         case 140:
            GameScreen.closeSearchList();
            break;
         case 144:
            GameScreen.closeMenuFiveBeta();
            break;
         case 151:
            GameScreen.closeConfirmPair();
            break;
         case 152:
            GameScreen.closeStatusPair(this);
            break;
         case 153:
            GameScreen.closeTitle();
            break;
         case 155:
            GameScreen.closePlayerListTwo();
            break;
         case 156:
            GameScreen.closePartyPickAlt(this);
            break;
         case 163:
            GameScreen.closeStatusPairAlt(this);
            break;
         }
      } else {
         this.actionState = 9;
      }

   }

   /**
    * Clears references and counts before a node returns to the pool. It leaves visible, typeId,
    * cursorData, columns, rows and the allChildren array as they were; recycle clears buttons
    * separately.
    */
   final void reset() {
      this.paramCount = 0;
      this.pageChildCount = 0;
      this.frameData = null;
      this.parent = null;
      this.firstItem = null;
      this.selectedItem = null;
      this.image = null;
      this.background = null;
      this.foreground = null;
      // Overlays owned by this node are recycled as part of reset.
      this.clearOverlays();
      this.bounds = null;
      this.params = null;
      this.layoutData = null;
   }

   /**
    * Close with buttons cleared; update calls this once actionState is -1.
    */
   final void close() {
      this.finish(true);
   }

   /**
    * Replaces any earlier array and starts counting from 0.
    */
   final void allocParams(int size) {
      this.params = new int[size];
      this.paramCount = 0;
   }

   /**
    * params must be allocated first. When full, the array grows by 8. Example: length 8 with 8
    * values, adding 5 gives length 16 with 5 at index 8 and paramCount 9.
    */
   final void addParam(int value) {
      if(this.paramCount >= this.params.length) {
         int[] grown = new int[this.params.length + 8];
         System.arraycopy(this.params, 0, grown, 0, this.params.length);
         this.params = null;
         this.params = grown;
      }

      this.params[this.paramCount] = value;
      ++this.paramCount;
   }

   /**
    * Sets the page count and zeroes the timers, which also hides the overlay again.
    */
   final void setPageIndex(int pageCount) {
      this.pageCount = pageCount;
      this.resetTimers();
   }

   /**
    * Runs initScreen without changing bounds or visible; the builder for typeId sees whatever
    * bounds the node had.
    */
   final void switchTo(int typeId) {
      this.initScreen(typeId, -1);
   }

   /**
    * Zeroes the frame and idle counters here and in the overlay, which hides the overlay until
    * tickIdle counts past 60 again.
    */
   final void resetTimers() {
      this.tickCount = 0;
      this.idleTicks = 0;
      if(this.overlay != null) {
         this.overlay.resetTimers();
      }

   }

   /**
    * Enters with no sprites and no limit on update passes.
    */
   final void start() {
      this.enterAt(-1);
   }

   // Resets the node state and creates the layout for the given screen type.
   final void initScreen(int typeId, int screenId) {
      // These resets run before the builder, so builders start from itemCount 0, scroll 0, no
      // pending position and unlimited repeats. addButton writes its action and item after this
      // for the same reason.
      this.typeId = typeId;
      this.itemCount = 0;
      this.actionState = 0;
      this.childIndex = -1;
      this.pendingPos = -1;
      this.closeFlag = false;
      this.scrollOffset = 0;
      this.repeatCount = -1;
      this.tickCount = 0;
      this.pageCount = 0;
      this.screenId = screenId;
      this.locked = false;
      switch(typeId) {
      case 1:
         this.buildWorldMap();
         break;
      case 2:
         this.buildMainMenu();
         break;
      case 4:
         this.buildItemCatalog();
         break;
      case 5:
         this.buildSlotBar();
         break;
      case 6:
         this.buildHeaderPanel();
         break;
      case 7:
         this.buildCraftPanel();
         break;
      case 8:
         this.buildTabbedDetail();
         break;
      case 9:
         this.buildInventoryGrid();
         break;
      case 10:
         this.buildSortedList();
         break;
      case 11:
         this.buildTradeScreen();
         break;
      case 12:
      case 13:
         this.buildWideList();
         break;
      case 14:
         this.buildItemMenu();
         break;
      case 15:
         this.buildCommandBar();
         break;
      case 16:
         this.buildPageSwitcher();
         break;
      case 17:
         this.buildSkillList();
         break;
      case 19:
         this.buildLargePanel();
         break;
      case 20:
         this.buildThreeOptions();
         break;
      case 21:
         this.buildActionList();
         break;
      case 22:
         this.buildStatusScreen();
         break;
      case 23:
         this.buildStatusOverlay();
         break;
      case 24:
         this.buildSelectPage();
         break;
      case 25:
         this.buildTitleSimple();
         break;
      case 27:
         this.buildBonusPanel();
         break;
      case 32:
         this.buildCardGridTwo();
         break;
      case 33:
         this.buildSplitView();
         break;
      case 34:
         this.buildFourSlots();
         break;
      case 35:
         this.buildParamPanel();
         break;
      case 36:
         this.buildItemMenuAlt();
         break;
      case 37:
         this.buildItemPicker();
         break;
      case 38:
         this.buildItemGrid();
         break;
      case 39:
         this.buildCommandPanel();
         break;
      case 40:
         this.buildBannerList();
         break;
      case 41:
         this.buildScrollList();
         break;
      case 42:
         this.buildPlainPanel();
         break;
      case 43:
         this.buildBlankPanel();
         break;
      case 45:
         this.setBackground(9, 10, 11, 15334396, 0);
         break;
      case 46:
         this.buildFrameGrid();
         break;
      case 47:
         this.buildStageRun();
         break;
      case 48:
         this.buildChoiceTrio();
         break;
      case 49:
         this.buildPlayerList();
         break;
      case 51:
         this.buildNullPanel();
         break;
      case 52:
         this.buildFooterFrame();
         break;
      case 55:
         this.buildEmptyFrame();
         break;
      case 56:
         this.buildDualTabs();
         break;
      case 57:
         this.buildSingleTab();
         break;
      case 58:
         this.buildGridHost();
         break;
      case 59:
         this.setBackground(-1, -1, -1, -1, 0);
         break;
      case 60:
         this.buildCommandBarAlt();
         break;
      case 61:
         this.buildCursorPanel();
         break;
      case 62:
         this.buildSmallBanner();
         break;
      case 63:
         this.buildChoiceTrioAlt();
         break;
      case 65:
         this.buildRankScreen();
         break;
      case 67:
         this.buildGridPanel();
         break;
      case 68:
         this.buildItemPanel();
         break;
      case 69:
         this.buildFilterPanel();
         break;
      case 70:
         this.buildDuelScreen();
         break;
      case 71:
         this.buildProfileSheet();
         break;
      case 72:
         this.buildGridMenu();
         break;
      case 73:
         this.buildSplash();
         break;
      case 74:
         this.buildShopGrid();
         break;
      case 75:
         this.buildLevelMap();
         break;
      case 76:
         this.buildDialogB();
         break;
      case 77:
         this.buildDialogA();
         break;
      case 78:
         this.buildOptionsMenu();
         break;
      case 86:
         this.buildTutorialStrip();
         break;
      case 87:
         this.buildTutorialPanel();
         break;
      case 88:
         this.buildInventory();
         break;
      case 89:
         this.buildCharacterSheet();
         break;
      case 90:
         this.buildSkillTree();
         break;
      case 91:
         this.buildMapLegend();
         break;
      case 92:
         this.buildTinyPopup();
         break;
      case 93:
         this.buildFullPage();
         break;
      case 94:
         this.buildFullPageAlt();
         break;
      case 95:
         this.buildPairDialog();
         break;
      case 96:
         this.buildTripleChoice();
         break;
      case 97:
         this.buildQuadChoice();
         break;
      case 98:
         this.buildBattleIntro();
         break;
      case 99:
         this.buildBattleHud();
         break;
      case 100:
         this.buildMessageBox();
         break;
      case 101:
         this.buildQuadSmall();
         break;
      case 102:
         this.buildPauseMenu();
         break;
      case 103:
         this.buildErrorPanel();
         break;
      case 104:
         this.buildTeamPanel();
         break;
      case 106:
         this.buildSettingsPanel();
         break;
      case 107:
         this.buildEquipScreen();
         break;
      case 109:
         this.buildMapPopup();
         break;
      case 110:
         this.buildNineGrid();
         break;
      case 111:
         this.buildTriChoice();
         break;
      case 112:
         this.buildPartyMenu();
         break;
      case 113:
         this.buildPartyDetail();
         break;
      case 114:
         this.buildListScreen();
         break;
      case 115:
         this.buildSaveSlots();
         break;
      case 116:
         this.buildLoadSlots();
         break;
      case 117:
         this.buildDeleteSlots();
         break;
      case 118:
         this.buildStatusPanel();
         break;
      case 119:
         this.buildEmpty();
         break;
      case 120:
         this.buildClosingScreen();
         break;
      case 121:
         this.buildDetailList();
         break;
      case 122:
         this.buildFormationPanel();
         break;
      case 123:
         this.buildActionPanel();
         break;
      case 124:
         this.buildIntroA();
         break;
      case 125:
         this.buildIntroB();
         break;
      case 126:
         this.buildCreditsStub();
         break;
      case 127:
         this.buildIntroC();
         break;
      case 128:
         this.buildFiveMenu();
         break;
      case 130:
         this.buildBannerPanel();
         break;
      case 131:
         this.buildPartyPick();
         break;
      case 132:
         this.buildThreeMenu();
         break;
      case 133:
         this.buildTwoMenu();
         break;
      case 134:
         this.buildRoutePanel();
         break;
      case 135:
         this.buildPreviewPanel();
         break;
      case 138:
         this.buildRewardCards();
         break;
      case 139:
         this.buildNameEntry();
         break;
      case 140:
         this.buildSearchList();
         break;
      case 141:
         this.buildMenuFive();
         break;
      case 142:
         this.buildMenuFour();
         break;
      case 143:
         this.buildMenuFiveAlt();
         break;
      case 144:
         this.buildMenuFiveBeta();
         break;
      case 145:
         this.buildCardGrid();
         break;
      case 146:
         this.buildGalleryDetail();
         break;
      case 147:
         this.buildGalleryPair();
         break;
      case 148:
         this.buildGalleryPairAlt();
         break;
      case 150:
         this.buildGalleryPage();
         break;
      case 151:
         this.buildConfirmPair();
         break;
      case 152:
         this.buildStatusPair();
         break;
      case 153:
         this.buildTitle();
         break;
      case 154:
         this.buildHintBox();
         break;
      case 155:
         this.buildPlayerListTwo();
         break;
      case 156:
         this.buildPartyPickAlt();
         break;
      case 157:
         this.buildStageSelect();
         break;
      case 158:
         this.buildResultChoice();
         break;
      case 159:
         this.buildColorPicker();
         break;
      case 163:
         this.buildStatusPairAlt();
         break;
      case 167:
         this.buildFourMenu();
         break;
      case 168:
         this.buildThreeMenuWide();
         break;
      case 200:
         this.buildLoading();
         break;
      }

      // Runs after the builder, so the slot chosen by the builder's setScreenLayout, or by an
      // earlier layout, starts at position 0.
      GameScreen.buttonActions[this.pointerIndex] = 0;
   }

   /**
    * Draws the node. The highlight frame is drawn when this type is active. paintSelf runs for
    * mode-2 frames. Then state 8 draws only the loading background, state 9 only the foreground,
    * and other states draw the background plus the type's painter. Overlays, the extra overlay and
    * visible sub nodes are painted after, in that order, even when this node is hidden.
    */
   final void paint(Graphics g) {
      if(this.visible) {
         if(activeType >= 0 && this.typeId == activeType && GameScreen.gameMode != 2) {
            GameScreen.drawFrame(g);
         }

         if(this.cursorData[4] == 2) {
            this.paintSelf(g);
         }

         switch(this.actionState) {
         case 8:
            this.background.draw(g, 0, 0);
            break;
         case 9:
            if(this.foreground != null) {
               this.foreground.draw(g, 0, 0);
            }
            break;
         default:
            if(this.background != null) {
               this.background.draw(g, 0, 0);
            }

            switch(this.typeId) {
            case 1:
               GameScreen.paintWorldMap(g, this);
               break;
            case 2:
               GameScreen.paintMainMenu(g, this);
               break;
            case 4:
               GameScreen.paintItemCatalog(g, this);
               break;
            case 5:
               GameScreen.paintSlotBar(g, this);
               break;
            case 6:
               GameScreen.paintHeaderPanel(g, this);
               break;
            case 7:
               GameScreen.paintCraftPanel(g, this);
               break;
            case 9:
               GameScreen.paintGridList(g, this);
               break;
            case 10:
               GameScreen.paintSortedList(g, this);
               break;
            case 11:
               GameScreen.paintTradeScreen(g, this);
               break;
            case 12:
            case 13:
               GameScreen.paintWideList(g, this);
               break;
            case 14:
               GameScreen.paintItemMenu(g, this);
               break;
            case 15:
               GameScreen.paintCommandBar(g, this);
               break;
            case 16:
               GameScreen.paintPageSwitcher(g, this);
               break;
            case 17:
               GameScreen.paintGridList(g, this);
               break;
            case 18:
               GameScreen.paintInfoView(g, this);
               break;
            case 19:
               GameScreen.paintLargePanel(g, this);
               break;
            case 20:
               GameScreen.paintThreeOptions(g, this);
               break;
            case 24:
               GameScreen.paintSelectPage(g, this);
               break;
            case 25:
               GameScreen.paintTitleSimple(g, this);
               break;
            case 27:
               GameScreen.paintBonusPanel(g, this);
               break;
            case 32:
               GameScreen.paintCardGridTwo(g, this);
               break;
            case 33:
               GameScreen.paintSplitView(g, this);
               break;
            case 34:
               GameScreen.paintFourSlots(g, this);
               break;
            case 36:
               GameScreen.paintItemMenuAlt(g, this);
               break;
            case 37:
               GameScreen.paintItemPicker(g, this);
               break;
            case 38:
               GameScreen.paintItemGrid(g, this);
               break;
            case 39:
               GameScreen.paintCommandPanel(g, this);
               break;
            case 40:
               GameScreen.paintBannerList(g, this);
               break;
            case 41:
               GameScreen.paintScrollList(g, this);
               break;
            case 45:
               GameScreen.paintNotice(g, this);
               break;
            case 46:
               if(!GameScreen.hudVisible && !GameScreen.menuLocked) {
                  GameScreen.paintFrameGrid(g, this);
               }

               if(GameScreen.flags3[3] == 1) {
                  GameScreen.paintFrameGridExtras(g);
               }
               break;
            case 47:
               GameScreen.paintStageRun(g, this);
               break;
            case 48:
               GameScreen.paintChoiceTrio(g, this);
               break;
            case 49:
               GameScreen.paintPlayerList(g, this);
               break;
            case 52:
               GameScreen.paintFooterFrame(g, this);
               break;
            case 56:
               GameScreen.paintDualTabs(g, this);
               break;
            case 57:
               GameScreen.paintSingleTab(g, this);
               break;
            case 58:
               // Grid hosts are not drawn while the parent is loading, playing its foreground or
               // closing; a type-58 node needs a parent here.
               if(!GameScreen.hideGrid && this.parent.actionState != 8 && this.parent.actionState != 9 && this.parent.actionState != -1) {
                  GameScreen.paintGridHost(g, this);
               }
               break;
            case 59:
               GameScreen.paintBlankLayer(g, this);
               break;
            case 61:
               GameScreen.paintCursor(g);
               break;
            case 63:
               GameScreen.paintChoiceTrioAlt(g, this);
               break;
            case 65:
               GameScreen.paintRankScreen(g, this);
               break;
            case 67:
               GameScreen.paintGridPanel(g, this);
               break;
            case 68:
               if(GameScreen.hudVisible) {
                  GameScreen.paintItemPanel(g, this);
               }
               break;
            case 69:
               GameScreen.paintFilterPanel(g, this);
               break;
            case 70:
               GameScreen.paintDuelScreen(g, this);
               break;
            case 71:
               GameScreen.paintProfileSheet(g, this);
               break;
            case 72:
               GameScreen.paintGridMenu(g, this);
               break;
            case 73:
               GameScreen.paintSplash(g, this);
               break;
            case 74:
               GameScreen.paintShopGrid(g, this);
               break;
            case 75:
               GameScreen.paintLevelMap(g, this);
               break;
            case 76:
               GameScreen.paintDialogB(g, this);
               break;
            case 77:
               GameScreen.paintDialogA(g, this);
               break;
            case 78:
               GameScreen.paintOptionsMenu(g, this);
               break;
            case 88:
               GameScreen.paintInventory(g, this);
               break;
            case 89:
               GameScreen.paintCharacterSheet(g, this);
               break;
            case 90:
               GameScreen.paintSkillTree(g, this);
               break;
            case 91:
               GameScreen.paintMapLegend(g, this);
               break;
            case 92:
               GameScreen.paintTinyPopup(g, this);
               break;
            case 93:
               GameScreen.paintFullPage(g);
               break;
            case 94:
               GameScreen.paintFullPageAlt(g);
               break;
            case 95:
               GameScreen.paintPairDialog(g, this);
               break;
            case 96:
               GameScreen.paintTripleChoice(g, this);
               break;
            case 97:
               GameScreen.paintQuadChoice(g, this);
               break;
            case 98:
               GameScreen.paintBattleIntro(g, this);
               break;
            case 99:
               GameScreen.paintBattleHud(g, this);
               break;
            case 100:
               GameScreen.paintMessageBox(g, this);
               break;
            case 101:
               GameScreen.paintQuadSmall(g, this);
               break;
            case 102:
               GameScreen.paintPauseMenu(g, this);
               break;
            case 103:
               GameScreen.drawStateScreen(g, this);
               break;
            case 104:
               GameScreen.paintTeamPanel(g, this);
               break;
            case 106:
               GameScreen.paintSettingsPanel(g, this);
               break;
            case 107:
               GameScreen.paintEquipScreen(g, this);
               break;
            case 109:
               GameScreen.paintMapPopup(g, this);
               break;
            case 110:
               GameScreen.paintNineGrid(g, this);
               break;
            case 111:
               GameScreen.paintTriChoice(g, this);
               break;
            case 112:
               GameScreen.paintPartyMenu(g, this);
               break;
            case 113:
               GameScreen.paintPartyDetail(g, this);
               break;
            case 114:
               GameScreen.paintListScreen(g, this);
               break;
            case 115:
               GameScreen.paintSaveSlots(g, this);
               break;
            case 116:
               GameScreen.paintLoadSlots(g, this);
               break;
            case 117:
               GameScreen.paintDeleteSlots(g, this);
               break;
            case 118:
               GameScreen.paintStatusPanel(g, this);
               break;
            case 119:
               GameScreen.paintEmpty(g);
               break;
            case 121:
               GameScreen.paintDetailList(g, this);
               break;
            case 122:
               GameScreen.paintFormationPanel(g, this);
               break;
            case 123:
               GameScreen.paintActionPanel(g, this);
               break;
            case 124:
               GameScreen.paintIntroA(g, this);
               break;
            case 125:
               GameScreen.paintIntroB(g, this);
               break;
            case 126:
               GameScreen.paintCreditsStub(g, this);
               break;
            case 127:
               GameScreen.paintIntroC(g, this);
               break;
            case 128:
               GameScreen.paintFiveMenu(g, this);
               break;
            case 130:
               GameScreen.paintBannerPanel(g, this);
               break;
            case 131:
               GameScreen.paintPartyPick(g, this);
               break;
            case 132:
               GameScreen.paintThreeMenu(g, this);
               break;
            case 133:
               GameScreen.paintTwoMenu(g, this);
               break;
            case 134:
               GameScreen.paintRoutePanel(g, this);
               break;
            case 135:
               GameScreen.paintPreviewPanel(g, this);
               break;
            case 138:
               GameScreen.paintRewardCards(g, this);
               break;
            case 139:
               GameScreen.paintNameEntry(g, this);
               break;
            case 140:
               GameScreen.paintSearchList(g, this);
               break;
            case 141:
               GameScreen.paintMenuFive(g, this);
               break;
            case 143:
               GameScreen.paintMenuFiveAlt(g, this);
               break;
            case 144:
               GameScreen.paintMenuFiveBeta(g, this);
               break;
            case 145:
               GameScreen.paintCardGrid(g, this);
               break;
            case 146:
               GameScreen.paintGalleryDetail(g, this);
               break;
            case 150:
               GameScreen.paintGalleryPage(g, this);
               break;
            case 151:
               GameScreen.paintConfirmPair(g, this);
               break;
            case 152:
               GameScreen.paintStatusPair(g, this);
               break;
            case 153:
               GameScreen.paintTitle(g, this);
               break;
            case 154:
               GameScreen.paintHintBox(g, this);
               break;
            case 155:
               GameScreen.paintPlayerListTwo(g, this);
               break;
            case 156:
               GameScreen.paintPartyPickAlt(g, this);
               break;
            case 157:
               GameScreen.paintStageSelect(g, this);
               break;
            case 158:
               GameScreen.paintResultChoice(g, this);
               break;
            case 159:
               GameScreen.paintColorPicker(g, this);
               break;
            case 163:
               GameScreen.paintStatusPairAlt(g, this);
               break;
            case 167:
               GameScreen.paintFourMenu(g, this);
               break;
            case 168:
               GameScreen.paintThreeMenuWide(g, this);
               break;
            }
         }
      }

      // Overlays are painted whatever their visibility; each one's paint checks its own flag for
      // its content.
      for(int i = 0; i < this.overlayCount; ++i) {
         this.spriteChildren[i].paint(g);
      }

      if(this.overlay != null && this.overlay.visible) {
         this.overlay.paint(g);
      }

      for(int i = 0; i < this.pageChildCount; ++i) {
         if(this.pageChildren[i].visible) {
            this.pageChildren[i].paint(g);
         }
      }

   }

   /**
    * Recycles sub nodes this node owns, drops references to all of them, and resets the count.
    */
   final void clearSubNodes() {
      for(int i = 0; i < this.pageChildCount; ++i) {
         if(this.pageChildren[i].parent == this) {
            this.pageChildren[i].recycle();
         }
         this.pageChildren[i] = null;
      }

      this.pageChildCount = 0;
   }

   /**
    * Enters with no sprites and the given number of update passes.
    */
   final void enterAt(int repeatCount) {
      this.enterScreen(repeatCount, null, null);
   }

   // Releases this node and its children and returns it to the pool.
   final void recycle() {
      for(int i = 0; i < this.pageChildCount; ++i) {
         if(this.pageChildren[i].parent == this) {
            this.pageChildren[i].recycle();
         }
         this.pageChildren[i] = null;
      }

      if(this.overlay != null) {
         this.overlay.recycle();
         this.overlay = null;
      }

      this.reset();
      this.clearChildren();
      // Increment before storing, so poolTop again points at the node just returned.
      ++poolTop;
      pool[poolTop] = this;
   }

   /**
    * Recycles overlays this node owns and drops references to any reparented ones without
    * recycling them.
    */
   final void clearOverlays() {
      for(int i = 0; i < this.overlayCount; ++i) {
         if(this.spriteChildren[i].parent == this) {
            this.spriteChildren[i].recycle();
         }
         this.spriteChildren[i] = null;
      }

      this.overlayCount = 0;
   }

   // Per-frame update; an open sub node takes over until it closes.
   final void update() {
      // While a sub node is entered, this node does no work of its own and passes the update on.
      if(this.childIndex < 0) {
         try {
            // A visible dialog screen freezes every node except the active type; when activeType
            // is -1 all nodes run.
            if(!GameScreen.dialogScreen.visible || activeType == this.typeId || activeType < 0) {
               switch(this.actionState) {
               case -1:
                  break;
               // State 8 advances the background load one step per update and returns to 0 once
               // ready.
               case 8:
                  this.background.update();
                  setOffset(-1, -1);
                  if(this.background.ready) {
                     this.actionState = 0;
                  }
                  break;
               // State 9 plays the foreground until ready, then releases it and requests close.
               // The close a few lines below then completes finish.
               case 9:
                  this.foreground.update();
                  setOffset(-1, -1);
                  if(this.foreground.ready) {
                     this.foreground.release();
                     this.foreground = null;
                     this.actionState = -1;
                  }
                  break;
               default:
                  // When GameScreen.handleGlobalInput returns true, this frame's input pass and
                  // type handler are skipped.
                  if(!GameScreen.handleGlobalInput(this)) {
                     this.updateInput();
                     switch(this.typeId) {
                     case 1:
                        GameScreen.updateWorldMap(this);
                        break;
                     case 2:
                        GameScreen.updateMainMenu(this);
                        break;
                     case 4:
                        GameScreen.updateItemCatalog(this);
                        break;
                     case 5:
                        GameScreen.updateSlotBar(this);
                        break;
                     case 6:
                        GameScreen.updateHeaderPanel(this);
                        break;
                     case 7:
                        GameScreen.updateCraftPanel(this);
                        break;
                     case 9:
                        GameScreen.updateInventoryGrid(this);
                        break;
                     case 10:
                        GameScreen.updateSortedList(this);
                        break;
                     case 11:
                        GameScreen.updateTradeScreen(this);
                        break;
                     case 12:
                     case 13:
                        GameScreen.updateWideList(this);
                        break;
                     case 14:
                        GameScreen.updateItemMenu(this);
                        break;
                     case 15:
                        GameScreen.updateCommandBar(this);
                        break;
                     case 17:
                        GameScreen.updateSkillList(this);
                        break;
                     case 18:
                        GameScreen.updateInfoView(this);
                        break;
                     case 20:
                        GameScreen.updateThreeOptions(this);
                        break;
                     case 27:
                        GameScreen.updateBonusPanel(this);
                        break;
                     case 32:
                        GameScreen.updateCardGridTwo(this);
                        break;
                     case 33:
                        GameScreen.updateSplitView(this);
                        break;
                     case 34:
                        GameScreen.updateFourSlots(this);
                        break;
                     case 35:
                        GameScreen.update2(this);
                        break;
                     case 36:
                        GameScreen.updateItemMenu(this);
                        break;
                     case 37:
                        GameScreen.updateItemPicker(this);
                        break;
                     case 38:
                        GameScreen.updateItemGrid(this);
                        break;
                     case 41:
                        GameScreen.updateScrollList(this);
                        break;
                     case 42:
                        GameScreen.updatePlainPanel(this);
                        break;
                     case 43:
                        GameScreen.updateBlankPanel(this);
                        break;
                     case 46:
                        GameScreen.updateFrameGrid(this);
                        break;
                     case 47:
                        GameScreen.updateStageRun(this);
                        break;
                     case 48:
                        GameScreen.updateChoiceTrio(this);
                        break;
                     case 49:
                        GameScreen.updatePlayerList(this);
                        break;
                     case 56:
                        GameScreen.updateDualTabs(this);
                        break;
                     case 57:
                        GameScreen.updateSingleTab(this);
                        break;
                     case 58:
                        this.updateGrid();
                        break;
                     case 60:
                        GameScreen.updateCommandBarAlt(this);
                        break;
                     case 61:
                        this.confirmSelection();
                        break;
                     case 63:
                        GameScreen.updateChoiceTrioAlt(this);
                        break;
                     case 65:
                        GameScreen.updateRankScreen(this);
                        break;
                     case 67:
                        GameScreen.updateGridPanel(this);
                        GameScreen.updateMenu3(this);
                        break;
                     case 68:
                        GameScreen.updateItemPanel(this);
                        break;
                     case 69:
                        GameScreen.updateFilterPanel(this);
                        break;
                     case 70:
                        GameScreen.updateDuelScreen(this);
                        break;
                     case 71:
                        GameScreen.updateProfileSheet(this);
                        break;
                     case 72:
                        GameScreen.updateGridMenu(this);
                        break;
                     case 73:
                        GameScreen.updateSplash(this);
                        break;
                     case 74:
                        GameScreen.updateShopGrid(this);
                        break;
                     case 75:
                        GameScreen.updateLevelMap(this);
                        break;
                     case 76:
                        GameScreen.updateDialogB(this);
                        break;
                     case 77:
                        GameScreen.handleMenuAction(this);
                        break;
                     case 78:
                        GameScreen.updateOptionsMenu(this);
                        break;
                     case 88:
                        GameScreen.updateInventory(this);
                        break;
                     case 89:
                        GameScreen.updateCharacterSheet(this);
                        break;
                     case 90:
                        GameScreen.updateSkillTree(this);
                        break;
                     case 91:
                        GameScreen.updateMapLegend(this);
                        break;
                     case 92:
                        GameScreen.updateTinyPopup(this);
                        break;
                     case 93:
                        GameScreen.updateFullPage(this);
                        break;
                     case 94:
                        GameScreen.updateFullPageAlt(this);
                        break;
                     case 95:
                        GameScreen.updatePairDialog(this);
                        break;
                     case 96:
                        GameScreen.updateTripleChoice(this);
                        break;
                     case 97:
                        GameScreen.updateQuadChoice(this);
                        break;
                     case 98:
                        GameScreen.updateBattleIntro(this);
                        break;
                     case 99:
                        GameScreen.updateBattleHud(this);
                        break;
                     case 100:
                        GameScreen.updateMessageBox(this);
                        break;
                     case 101:
                        GameScreen.updateQuadSmall(this);
                        break;
                     case 102:
                        GameScreen.updateMessageBox(this);
                        break;
                     case 103:
                        GameScreen.updateMessageBox(this);
                        break;
                     case 104:
                        GameScreen.updateTeamPanel(this);
                        break;
                     case 106:
                        GameScreen.updateSettingsPanel(this);
                        break;
                     case 107:
                        GameScreen.updateEquipScreen(this);
                        break;
                     case 109:
                        GameScreen.updateMapPopup(this);
                        break;
                     case 110:
                        GameScreen.updateNineGrid(this);
                        break;
                     case 111:
                        GameScreen.updateTriChoice(this);
                        break;
                     case 112:
                        GameScreen.updatePartyMenu(this);
                        break;
                     case 113:
                        GameScreen.updatePartyDetail(this);
                        break;
                     case 114:
                        GameScreen.updateListScreen(this);
                        break;
                     case 115:
                        GameScreen.updateSaveSlots(this);
                        break;
                     case 116:
                        GameScreen.updateLoadSlots(this);
                        break;
                     case 117:
                        GameScreen.updateDeleteSlots(this);
                        break;
                     case 119:
                        GameScreen.updateEmpty(this);
                        break;
                     case 121:
                        GameScreen.updateDetailList(this);
                        break;
                     case 122:
                        GameScreen.updateFormationPanel(this);
                        break;
                     case 123:
                        GameScreen.updateActionPanel(this);
                        break;
                     case 124:
                        GameScreen.updateIntroA(this);
                        break;
                     case 125:
                        GameScreen.updateIntroB(this);
                        break;
                     case 126:
                        GameScreen.updateCreditsStub(this);
                        break;
                     case 127:
                        GameScreen.updateIntroC(this);
                        break;
                     case 128:
                        GameScreen.updateFiveMenu(this);
                        break;
                     case 130:
                        GameScreen.updateBannerPanel(this);
                        break;
                     case 131:
                        GameScreen.updatePartyPick(this);
                        break;
                     case 132:
                        GameScreen.updateThreeMenu(this);
                        break;
                     case 133:
                        GameScreen.updateTwoMenu(this);
                        break;
                     case 134:
                        GameScreen.updateRoutePanel(this);
                        break;
                     case 135:
                        GameScreen.updateMessageBox(this);
                        break;
                     case 138:
                        GameScreen.updateRewardCards(this);
                        break;
                     case 139:
                        GameScreen.updateNameEntry(this);
                        break;
                     case 140:
                        GameScreen.updateSearchList(this);
                        break;
                     case 141:
                        GameScreen.updateMenuFive(this);
                        break;
                     case 143:
                        GameScreen.updateMenuFiveAlt(this);
                        break;
                     case 144:
                        GameScreen.updateMenuFiveBeta(this);
                        break;
                     case 145:
                        GameScreen.updateCardGrid(this);
                        break;
                     case 146:
                        GameScreen.updateGalleryDetail(this);
                        break;
                     case 150:
                        GameScreen.updateGalleryPage(this);
                        break;
                     case 151:
                        GameScreen.updateConfirmPair(this);
                        break;
                     case 152:
                        GameScreen.updateStatusPair(this);
                        break;
                     case 154:
                        GameScreen.updateHintBox(this);
                        break;
                     case 155:
                        GameScreen.updatePlayerListTwo(this);
                        break;
                     case 156:
                        GameScreen.updatePartyPickAlt(this);
                        break;
                     case 157:
                        GameScreen.updateDialogA(this);
                        break;
                     case 158:
                        GameScreen.updateResultChoice(this);
                        break;
                     case 159:
                        GameScreen.updateColorPicker(this);
                        break;
                     case 163:
                        GameScreen.updateStatusPairAlt(this);
                        break;
                     case 167:
                        GameScreen.updateFourMenu(this);
                        break;
                     case 168:
                        GameScreen.updateThreeMenuWide(this);
                        break;
                     }
                  }

                  // Counts one update pass; updateInput closes the node on the pass after this
                  // reaches 0.
                  if(this.repeatCount > 0) {
                     --this.repeatCount;
                  }
               }

               // Close happens on the same update that requested it, before overlays are updated.
               if(this.actionState == -1) {
                  this.close();
               }

               // Only visible overlays run; selectChild decides which that is.
               for(int i = 0; i < this.overlayCount; ++i) {
                  if(this.spriteChildren[i].visible) {
                     this.spriteChildren[i].update();
                  }
               }

               if(this.overlay != null) {
                  this.overlay.tickIdle();
               }

               // Replay flags stay up until resetPending is set, then drop together here.
               if(resetPending) {
                  resetPending = false;
                  pointerHeld = false;
                  skipRequested = false;
               }
            }
         } catch (Exception ex) {
         }
      } else {
         this.pageChildren[this.childIndex].update();
      }

   }

   /**
    * Applies the pending replay command to this node. Commands 0, 2 and 3 feed the replay branch
    * of updateInput; command 1 moves the position directly.
    */
   final void applyCommand() {
      switch(commandType) {
      case 0:
         delayTicks += commandValue;
         break;
      case 1:
         if(this.pointerIndex >= 0) {
            // Command 1 jumps the position to commandValue and walks firstItem by the difference,
            // this time stopping at either end of the chain. Example: position 2, value 5 gives
            // delta 3, state 5 and up to three steps forward.
            int delta = commandValue - GameScreen.buttonActions[this.pointerIndex];
            GameScreen.buttonActions[this.pointerIndex] = commandValue;
            if(delta > 0) {
               this.actionState = 5;
               if(this.firstItem != null) {
                  for(int i = 0; i < delta && this.firstItem.next != null; ++i) {
                     this.firstItem = this.firstItem.next;
                  }
               }
            } else if(delta < 0) {
               this.actionState = 4;
               int steps = Math.abs(delta);
               if(this.firstItem != null) {
                  for(int i = 0; i < steps && this.firstItem.prev != null; ++i) {
                     this.firstItem = this.firstItem.prev;
                  }
               }
            }
         }
         break;
      case 2:
         pointerHeld = true;
         break;
      case 3:
         skipRequested = true;
         break;
      case 4:
         if(this.pointerIndex >= 0) {
            GameScreen.buttonActions[this.pointerIndex] = 0;
         }
         break;
      // Command 5 switches the input mode read by updateInput: 0 touches, 1 or 2 replay.
      case 5:
         state = (byte)commandValue;
         break;
      }

   }
}
