/*
 * Runs one HTTP exchange on its own thread, using workers drawn from a fixed pool of five. A
 * caller takes a worker with obtain, passing a request kind in state and an optional host UI node.
 * run then shows the host's waiting screen, builds the request for that kind, reads the reply and
 * passes it to handleSuccess or handleFailure. It finishes in recycle, which returns the worker to
 * the pool. While the host is visible, the worker blocks in pauseHost on the host's monitor before
 * it acts on the result; most replies go to ResponseParser, and some kinds then rebuild shared
 * GameScreen tables.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

final class RequestWorker
  implements GameLayoutConfig, Runnable
{
  /**
   * Request kind set by obtain. It selects both the request that is built and how the reply is
   * handled, and it is -1 while the worker is idle in the pool.
   */
  int state;
  /**
   * UI node that shows progress and is paused on before results are applied; it may be null, and
   * run and handleFailure check for that before using it.
   */
  UiNode host;
  HttpConnection connection;
  /**
   * Last HTTP status read; 0 while the worker is idle.
   */
  int responseCode;
  /**
   * Reply body decoded by GameScreen.readText; null while the worker is idle.
   */
  String responseText;
  /**
   * Index of the highest idle worker. Slots 0 to poolFree are idle and the slots above are in use,
   * so 4 means all five workers are free.
   */
  static int poolFree = 4;
  static RequestWorker[] pool;
  static Image loadingResource;
  static Sprite loadingSprite;

  // Hands out the next free worker of the pool.
  static RequestWorker obtain(int state, UiNode host) {
    // Takes the top idle slot and lowers poolFree, which places this worker just above the idle
    // range; recycle relies on that layout to swap it back. Example: with poolFree 4 this returns
    // pool[4] and leaves poolFree at 3.
    RequestWorker worker = pool[poolFree];
    worker.state = state;
    worker.host = host;
    --poolFree;
    return worker;
  }

  /**
   * Must run before obtain because it creates the pool array. It also loads the shared loading
   * image and sprite, which stay null if the resource cannot be read, since the IOException is
   * ignored.
   */
  static void initPool() {
    try {
      loadingResource = Image.createImage("/loading");
      loadingSprite = new Sprite(7, 7, 0, loadingResource, true);
      loadingSprite.setPosition(160, 240);
    }  catch (IOException ignored){}
    // Five workers, matching the starting poolFree of 4.
    pool = new RequestWorker[5];
    for (int i = 0; i < 5; ++i) {
      pool[i] = new RequestWorker();
    }
  }

  /**
   * Applies a 200 reply according to state, after first waiting in pauseHost if the host is
   * visible. Most kinds only parse the body. Kind 1 then calls handleCancelReply, and kind 9
   * rebuilds tables, compacts sprites and clears map data after parsing.
   */
  private void handleSuccess() {
    if ((this.host != null) && (this.host.visible)) {
      pauseHost();
    }
    switch (this.state) {
      case 1:
        ResponseParser.parseResponse(this.responseText, 0);
        GameScreen.handleCancelReply();
        break;
      case 2:
        ResponseParser.parseResponse(this.responseText, 0);
        break;
      case 3:
        ResponseParser.parseResponse(this.responseText, 0);
        break;
      case 4:
        ResponseParser.parseResponse(this.responseText, 0);
        break;
      case 5:
        ResponseParser.parseResponse(this.responseText, 0);
        break;
      case 6:
        ResponseParser.parseResponse(this.responseText, 0);
        break;
      case 7:
        ResponseParser.parseResponse(this.responseText, 0);
        break;
      case 8:
        ResponseParser.parseResponse(this.responseText, 0);
        break;
      case 9:
        ResponseParser.parseResponse(this.responseText, 0);
        GameScreen.initTables();
        GameScreen.compactSprites();
        GameScreen.clearMapData2();
        break;
      case 10:
      case 11:
        // An empty "{}" reply is replaced by a locally rolled event: kind 10 passes 0 and kind 11
        // passes 1 as the first argument, with the kind itself as the second.
        if (this.responseText.equals("{}")) {
          this.responseText = GameScreen.rollRandomEvent(this.state - 10, this.state);
        }
        ResponseParser.parseResponse(this.responseText, 0);
        break;
      case 14:
        ResponseParser.parseResponse(this.responseText, 0);
        break;
      case 17:
        // The reply is parsed only when it is non-empty and hardMode was already on. When hardMode
        // is off, the block below sets it and loads resources instead, and the reply is not
        // parsed.
        if ((!this.responseText.equals("{}")) && (GameScreen.hardMode)) {
          ResponseParser.parseResponse(this.responseText, 0);
          GameScreen.initTables();
          GameScreen.compactSprites();
          GameScreen.clearMapData2();
        }
        if (!GameScreen.hardMode) {
          GameScreen.hardMode = true;
          GameScreen.loadResources(true, 1);
        }
        break;
      case 18:
        ResponseParser.parseResponse(this.responseText, 0);
        break;
      case 19:
        // An empty "{}" reply is skipped rather than parsed.
        if (!this.responseText.equals("{}")) {
          ResponseParser.parseResponse(this.responseText, 0);
        }
        break;
      case 20:
        ResponseParser.parseResponse(this.responseText, 0);
        break;
      case 29:
        ResponseParser.parseResponse(this.responseText, 0);
        break;
      case 30:
        // Acts only when errorCode2 is 2000; this kind never parses the reply body.
        if (2000 == GameScreen.errorCode2) {
          GameScreen.fillIntArray(GameScreen.findIndexByValue(830150, GameScreen.itemTable2, 33), 5, -1, null);
          GameScreen.loadResources(true, 8);
          GameScreen.playerName2 = new StringBuffer();
          this.host.parent.actionState = -1;
        }
        break;
      case 31:
        ResponseParser.parseResponse(this.responseText, 0);
        break;
      case 32:
        ResponseParser.parseResponse(this.responseText, 0);
    }
  }

  /**
   * Shows the failure screen on the host. For the address lookup (kind 32) with networking on,
   * homeUrl falls back to a fixed address unless it already holds that value, so later requests
   * still have a target.
   */
  private void handleFailure()
  {
    if ((this.state == 32) && ((GameScreen.homeUrl == null) || (!GameScreen.homeUrl.equals("http://game.example/rpg1.shtml"))) && (GameScreen.networkEnabled))
    {
      GameScreen.homeUrl = "http://game.example/rpg1.shtml";
    }
    // Without a host, the only effect of a failure is the homeUrl fallback above.
    if (this.host != null) {
      if (this.host.visible) {
        pauseHost();
      }
      this.host.initScreen(118, 5093);

      this.host.enterScreen(-1, GameScreen.buttonSprites2[0], GameScreen.buttonSprites2[1]);
    }
  }

  // Closes the connection, clears the worker and returns it to the pool.
  private void recycle() {
    // -1 marks the worker as idle. The slot is released at the end, and this worker is moved into it.
    this.state = -1;
    // Closing is wrapped so that a failed close still lets the fields be cleared and the slot
    // released below.
    try {
      if (this.connection != null)
        this.connection.close();
    }
    catch (IOException ioException) {
      ioException.printStackTrace();
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
    this.connection = null;
    this.responseCode = 0;
    this.responseText = null;
    this.host = null;
    // Example: pool A..E with poolFree 2 means D and E are in use. Recycling E raises poolFree to
    // 3, and the scan finds E at index 4 and swaps it with D at index 3. The result is A,B,C,E,D,
    // with indices 0 to 3 idle and D still above them.
    ++poolFree;
    for (int i = poolFree; i < pool.length; ++i) {
      if (pool[i] == this) {
        pool[i] = pool[poolFree];
        pool[poolFree] = this;
        break;
      }
    }
  }

  /**
   * Opens the connection for state and, for POST kinds, writes the form body. Kinds 17, 29, 30 and
   * 33 post to GameScreen.homeUrl with id, pd and fields specific to each kind. Kind 32 builds a
   * GET address from the player name and a value from the /res resource, and any other kind opens
   * an empty address with an empty body.
   */
  private void buildRequest()
          throws IOException
  {
    String url = "";
    StringBuffer sendBuffer = new StringBuffer();
    switch (this.state)
    {
      case 32:
        ResourceLoader rl = new ResourceLoader();
        rl.loadFile("/res");
        // The value under key "1", or a single space if it is absent, is appended directly after
        // the app parameter.
        String config = rl.getString("1", " ");
        url = "http://router.example/api/forward" +
                "?pid=" + GameScreen.playerName3 + "&" + "app=" + "YOUR_APP_ID" + config;
        break;
      case 8:
        break;
      case 17:
        url = GameScreen.homeUrl;
        sendBuffer.append("").append("id=").append("122");

        sendBuffer.append("&pd=").append(GameScreen.playerName3);

        sendBuffer.append("&obj=").append(ResponseParser.formatHeaders(GameScreen.heroes));

        // cid is a comma-separated list: friend names while hardMode is off, otherwise the names
        // of finished levels. Example: finished levels "a" and "b" give "a,b".
        StringBuffer cbuffer = new StringBuffer();
        int j;
        if (!GameScreen.hardMode) {
          for (j = 0; j < FriendEntry.registry.size(); ++j) {
            FriendEntry fe = (FriendEntry)FriendEntry.registry.elementAt(j);
            cbuffer.append(fe.name).append(",");
          }
        } else {
          for (j = 0; j < GameScreen.levelList.length; ++j) {
            if (GameScreen.levelList[j].finished)
              cbuffer.append(GameScreen.levelList[j].name).append(",");
          }
        }
        // Removes the trailing comma; an empty list is sent empty.
        if (cbuffer.length() > 0)
          cbuffer.deleteCharAt(cbuffer.length() - 1);

        sendBuffer.append("&cid=").append(cbuffer);

        break;
      case 29:
        url = GameScreen.homeUrl;
        sendBuffer.append("").append("id=").append("180");

        sendBuffer.append("&pd=").append(GameScreen.playerName3);

        sendBuffer.append("&ver=").append(GameScreen.saveVersion);

        break;
      case 33:
        url = GameScreen.homeUrl;
        sendBuffer.append("").append("id=").append("101");

        sendBuffer.append("&pd=").append(GameScreen.playerName3);

        sendBuffer.append("&obj=").append(ResponseParser.formatHeaders(GameScreen.heroes));

        // tid is the current time in whole seconds.
        sendBuffer.append("&tid=").append(Long.toString(System.currentTimeMillis() / 1000L));

        break;
      case 30:
        url = GameScreen.homeUrl;
        sendBuffer.append("").append("id=").append("181");

        sendBuffer.append("&pd=").append(GameScreen.playerName3);

        sendBuffer.append("&cid=").append(GameScreen.errorCode2);

        sendBuffer.append("&con=").append(GameScreen.errorMessage);

        break;
      default:
        break;
    }

    // Mode 3 is Connector.READ_WRITE, and true asks for timeout exceptions.
    this.connection = ((HttpConnection)Connector.open(url, 3, true));
    // The listed cases fall through into default, so every kind except 8 and 32 is sent as POST
    // with the UTF-8 body; those two use GET with no body.
    switch (this.state)          {
      case 19:
      case 21:
      case 22:
      case 23:
      case 24:
      case 25:
      case 26:
      case 27:
      case 28:
      case 29:
      default:
        this.connection.setRequestMethod("POST");
        DataOutputStream outp = this.connection.openDataOutputStream();
        try {
          outp.write(sendBuffer.toString().getBytes("UTF-8"));
          outp.flush();
        } finally {
          outp.close();
        }
        break;
      case 8:
      case 32:
        this.connection.setRequestMethod("GET");
    }
  }

  private void readResponse() throws IOException {
    // getResponseCode sends the request and blocks until the status arrives. Only a 200 status
    // reads the body and calls handleSuccess; any other status goes to handleFailure without
    // reading the body.
    if ((this.responseCode = this.connection.getResponseCode()) == 200) {
      this.connection.getResponseMessage();
      DataInputStream inp = this.connection.openDataInputStream();
      try {
        this.responseText = GameScreen.readText(inp, this.state);
      } finally {
        inp.close();
      }
      handleSuccess();
    } else {
      handleFailure();
    }
  }

  // Blocks this worker until the host notifies it.
  private void pauseHost() {
    // screenId is set while this thread holds the host's lock, so the notifying thread sees it. An
    // interrupt ends the wait the same way a notify does.
    synchronized (this.host) {
      try {
        this.host.screenId = 1;
        this.host.wait();
      } catch (InterruptedException ignored) {
      }
    }
  }

  /**
   * The host switches to screen 119 and starts before any network work. Kind 32 skips the homeUrl
   * check so the address lookup can run without an address. Other kinds first start a kind-32 task
   * and give up if homeUrl is still null. The finally returns the worker to the pool on every path
   * through the try.
   */
  @Override
  public final void run() {
    if (this.host != null) {
      this.host.switchTo(119);
      this.host.start();
    }

    // With networking off no connection is opened, but the host still gets the failure screen and
    // the worker is released.
    if (!GameScreen.networkEnabled) {
      handleFailure();
      recycle();
      return;
    }

    if ((GameScreen.homeUrl == null) && (this.state != 32)) {
      GameScreen.startTask(32, null, true);
      if (GameScreen.homeUrl == null) {
        handleFailure();
        recycle();
        return;
      }
    }
    try {
      buildRequest();
      readResponse();
    } catch (Exception err) {
      err.printStackTrace();
      handleFailure();
    } finally {
      recycle();
    }
  }
}
