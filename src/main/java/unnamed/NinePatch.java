/*
 * Draws an animated nine-slice frame: a pooled sprite tiles corner, edge and side frames from a
 * UiNode's cursorData around a rectangle that it interpolates between the node's bounds and a
 * target over a set number of ticks. create takes a patch from a fixed pool of ten and sets the
 * target from an anchor, update advances the tick and flags ready at the end, and release returns
 * the patch to the pool. initPool must run before any create.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Graphics;

final class NinePatch extends Sprite {

  Image image;
  /**
   * configure replaces parts and bounds with the node's own arrays, so later changes to them show
   * in the frame; target is the patch's own array, reused across pool uses.
   */
  int[] parts = new int[5];
  private boolean reversed;
  int frames;
  int[] bounds = new int[4];
  int[] target = new int[4];
  private static NinePatch[] pool;
  private static int poolTop;

  private NinePatch() { }

  // The anchor picks the point the frame grows from or shrinks to.
  static NinePatch create(UiNode n, int frames, int anchor) {
    // configure zeroes target, so unset parts shrink to 0; for bounds (10, 20, 100, 60), anchor 4
    // gives target (60, 50, 0, 0), anchor 5 gives (10, 20, 0, 60), and unknown anchors leave (0,
    // 0, 0, 0).
    NinePatch p = configure(n, frames, 0, 0, 0, 0);
    switch (anchor) {
      case 0:
        p.target[0] = p.bounds[0];
        p.target[1] = p.bounds[1];
        break;
      case 1:
        p.target[0] = p.bounds[0] + p.bounds[2];
        p.target[1] = p.bounds[1];
        break;
      case 2:
        p.target[0] = p.bounds[0];
        p.target[1] = p.bounds[1] + p.bounds[3];
        break;
      case 3:
        p.target[0] = p.bounds[0] + p.bounds[2];
        p.target[1] = p.bounds[1] + p.bounds[3];
        break;
      case 4:
        p.target[0] = p.bounds[0] + (p.bounds[2] >> 1);
        p.target[1] = p.bounds[1] + (p.bounds[3] >> 1);
        break;
      case 5:
        p.target[0] = p.bounds[0];
        p.target[1] = p.bounds[1];
        p.target[3] = p.bounds[3];
        break;
      case 6:
        p.target[0] = p.bounds[0];
        p.target[1] = p.bounds[1];
        p.target[2] = p.bounds[2];
        break;
      case 7:
        p.target[0] = p.bounds[0] + p.bounds[2];
        p.target[1] = p.bounds[1];
        p.target[3] = p.bounds[3];
        break;
      case 8:
        p.target[0] = p.bounds[0];
        p.target[1] = p.bounds[1] + p.bounds[3];
        p.target[2] = p.bounds[2];
        break;
      case 9:
        p.target[0] = p.bounds[0] + (p.bounds[2] >> 1);
        p.target[1] = p.bounds[1];
        p.target[3] = p.bounds[3];
        break;
      case 10:
        p.target[0] = p.bounds[0];
        p.target[1] = p.bounds[1] + (p.bounds[3] >> 1);
        p.target[2] = p.bounds[2];
        break;
      case 11:
        p.target[0] = GameScreen.lastPointerX;
        p.target[1] = GameScreen.lastPointerY;
        break;
      default:
        break;
    }
    return p;
  }

  private static NinePatch configure(
      UiNode n,
      int frames,
      int destX,
      int destY,
      int minW,
      int minH) {
    NinePatch p = take();
    p.parts = n.cursorData;
    p.bounds = n.bounds;
    p.image = n.image;
    // Positive frames animate from target to bounds, negative from bounds to target; frames must
    // be nonzero, as draw divides by it.
    if (frames > 0) {
      p.reversed = true;
      p.frames = frames;
    } else {
      p.reversed = false;
      p.frames = -frames;
    }

    p.target[0] = destX;
    p.target[1] = destY;
    p.target[2] = minW;
    p.target[3] = minH;

    return p;
  }

  private static NinePatch take() {
    // At most ten patches can be out at once; release must be called once per take to keep poolTop
    // in range.
    NinePatch result = pool[poolTop];
    poolTop--;
    return result;
  }

  static void initPool() {
    pool = new NinePatch[10];
    poolTop = 9;
    for (int i = 0; i < 10; ++i) {
      pool[i] = new NinePatch();
    }
  }

  @Override
  final void release() {
    this.tick = 0;
    this.ready = false;
    this.image = null;
    this.frames = 0;

    poolTop++;
    pool[poolTop] = this;
  }

  @Override
  final void draw(Graphics ctx, int x, int y) {

    int cornerW = UiNode.host.frameWidth(parts[0]);
    int cornerH = UiNode.host.frameHeight(parts[0]);

    int edgeW = UiNode.host.frameWidth(parts[1]);
    int edgeH = UiNode.host.frameHeight(parts[1]);

    int sideW = UiNode.host.frameWidth(parts[2]);
    int sideH = UiNode.host.frameHeight(parts[2]);

    int top;
    int left;
    int outerRight;
    int outerBottom;

    int ww;
    int hh;
    int interpolatedW;

    // Interpolate the rectangle between bounds and target by the elapsed ticks.
    if (reversed) {
      // Multiplying before dividing keeps precision; with frames 10, tick 5, target x 60 and
      // bounds x 10, left is 60 + (-50 * 5) / 10 = 35.
      left = target[0] + (bounds[0] - target[0]) * tick / frames;
      top = target[1] + (bounds[1] - target[1]) * tick / frames;

      ww = target[2] + (bounds[2] - target[2]) * tick / frames;
      hh = target[3] + (bounds[3] - target[3]) * tick / frames;

      outerRight = left + ww;
      outerBottom = top + hh;
    } else {
      left = bounds[0] - (bounds[0] - target[0]) * tick / frames;
      top = bounds[1] - (bounds[1] - target[1]) * tick / frames;
      interpolatedW = bounds[2] - (bounds[2] - target[2]) * tick / frames;
      ww = interpolatedW;

      hh = bounds[3] - (bounds[3] - target[3]) * tick / frames;

      outerRight = left + interpolatedW;
      outerBottom = top + hh;
    }

    ctx.setClip(left, top, ww, hh);
    int innerX = left + sideW;
    int innerY = top + edgeH;
    int innerW = ww - (sideW << 1);
    int innerH = hh - (edgeH << 1);

    // parts[3] below 0 leaves the interior unfilled; otherwise parts[4] equal to 1 draws image
    // instead of filling with parts[3] as the color.
    if (parts[3] >= 0) {
      if (parts[4] != 1) {
        ctx.setColor(parts[3]);
        ctx.fillRect(innerX, innerY, innerW, innerH);
      } else {
        ctx.drawImage(image, innerX, innerY, 0);
      }
    }

    int right = outerRight - cornerW;
    int edgeX = left + cornerW;
    // Edge tiles step by edgeW from just after the left corner, and the last tile is pinned flush
    // to right - edgeW, overlapping the one before; with corners 8 wide, tiles 16 wide and a frame
    // 100 wide, tiles land at 8, 24, 40, 56, 72 and 76.
    while (edgeX < right - edgeW) {
      UiNode.host.drawFrame(
          ctx, parts[1], edgeX, top, 0);
      UiNode.host.drawFrame(ctx, parts[1], edgeX, innerY + innerH, 3);
      edgeX += edgeW;
    }

    if (edgeX < right) {
      UiNode.host.drawFrame(
          ctx, parts[1], right - edgeW, top, 0);
      UiNode.host.drawFrame(ctx, parts[1], right - edgeW, innerY + innerH, 3);
    }

    int bottom = outerBottom - cornerH;
    int sideY = top + cornerH;
    while (sideY < bottom - sideH) {
      UiNode.host.drawFrame(
          ctx, parts[2], left, sideY, 0);
      UiNode.host.drawFrame(ctx, parts[2], innerX + innerW, sideY, 2);
      sideY += sideH;
    }

    if (sideY < bottom) {
      UiNode.host.drawFrame(
          ctx, parts[2], left, bottom - sideH, 0);
      UiNode.host.drawFrame(ctx, parts[2], innerX + innerW, bottom - sideH, 2);
    }

    // Corners are drawn last so they cover the ends of the edge and side tiles.
    UiNode.host.drawFrame(ctx, parts[0], left, top, 0);
    UiNode.host.drawFrame(ctx, parts[0], right, top, 2);

    UiNode.host.drawFrame(ctx, parts[0], left, bottom, 1);
    UiNode.host.drawFrame(
        ctx, parts[0], right, bottom, 3);
  }

  @Override
  final void update() {
    // The sound plays only on the first tick; ready is set once tick reaches frames.
    if (this.tick == 0) {
      GameScreen.playBgmIfEnabled(GameScreen.findPetSlot(2903));
    }
    this.tick++;
    if (this.tick >= this.frames) {
      this.ready = true;
    }
  }

}
