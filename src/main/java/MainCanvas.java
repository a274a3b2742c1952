/*
 * Drives the whole game screen as one MIDP Canvas. The byte currentState selects what paint draws
 * and how keyPressed reacts, and setState is the usual way to move between screens because it also
 * clears the per-screen counters. Drawing has two stages: most draw methods only queue sprites,
 * text and boxes into SpriteRenderer, then paint sorts that queue by layer, draws it into a
 * 320x240 offscreen image and copies the image to the screen Graphics. Touches become key codes
 * fed through keyPressed, and key codes are remapped before each state handles them. Unlock
 * progress per level lives in unlockedCharacterCounts and is written to and read from a record
 * store named save. Nearly every method first compares one guard field with an entry of
 * SplashCanvas.keys and returns at once on a mismatch.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * 主画布：负责状态切换、各界面的绘制、按键与触屏处理以及存档读写。
 */

public final class MainCanvas extends Canvas {

	public static boolean  unrotatedMode;        //为true时直接绘制到屏幕，不经过缓冲图
	public static byte  state;
	/**
	 * Screen identifiers held in currentState, lastState and previousState. The code only tests
	 * them for equality, so the values just need to be distinct and need not be consecutive.
	 */
	protected static final byte STATE_OPENING = -1;
	protected static final byte STATE_CUTSCENE = 1;
	protected static final byte STATE_MAIN_MENU = 2;
	protected static final byte STATE_GAME_MENU = 3;
	protected static final byte STATE_SOUND_SETTINGS = 4;
	protected static final byte STATE_HELP = 5;
	protected static final byte STATE_ABOUT = 6;
	protected static final byte STATE_CARD_TABLE = 7;
	protected static final byte STATE_STORY_RUN = 8;
	protected static final byte STATE_PAUSE = 9;
	protected static final byte STATE_SOUND = 10;
	protected static final byte STATE_MODE_SELECT = 11;
	protected static final byte STATE_STORY_MODE_SELECT = 12;
	protected static final byte STATE_CHARACTER_SELECT = 13;
	protected static final byte STATE_MUSIC_PROMPT = 14;
	protected static final byte STATE_RESUME = 17;

	/**
	 * Layout size in pixels. The offscreen buffer, the full-screen fills and edge positions such
	 * as the soft key labels are all derived from these two values.
	 */
	public static final int screenWidth = 320;
	public static final int screenHeight = 240;
	public static int drawOffsetX;
	public static int drawOffsetY;
	/**
	 * When true during STATE_CARD_TABLE, paint switches straight to STATE_PAUSE after drawing that
	 * frame. The pause, resume and resume-screen paths all clear it again.
	 */
	boolean pauseFlag = false;
	/**
	 * While set, touches are ignored entirely and keys are ignored at the card table. Keys on
	 * other screens are still handled.
	 */
	public static boolean lockInput = false;
	
	CardGame game;
	/**
	 * Set to the most recently constructed instance by the constructor.
	 */
	static MainCanvas mainCanvas;
	MusicPlayer player = new MusicPlayer();
	/**
	 * Live particles for updateRisingParticles. Each is an int[7] laid out as x, y, minX, maxX, x
	 * step, y step, type. An entry is removed once it has risen past the top.
	 */
	Vector particles = new Vector();
	/**
	 * Counts calls to updateRisingParticles since the last spawn. It is reset to 0 each time a
	 * particle is created.
	 */
	int spawnTimer = 0;
	
	protected static final Font smallFont;    // 小字体
    protected static final Font normalFont;   // 普通字体
    protected static final Font largeFont;    // 大字体
    protected static final int[] palette = {
    		0x3A2206,
    		0xB2A98D,
    		0x481000,
			0xE6D980,
			0x481000,
			0xFFF6B7,
			0x191919,
			0x7F7F7F
    };
    
    public static final int KEY_UP_CODE = -1;     // 向上方向键
    public static final int KEY_DOWN_CODE = -2;     // 向下方向键
    public static final int KEY_LEFT_CODE = -3;     // 向左方向键
    public static final int KEY_RIGHT_CODE = -4;    // 向右方向键

    public static final int KEY_SELECT_CODE = -6;   // 确认键
    public static final int KEY_BACK_CODE = -7;     // 返回键
    public static final int KEY_FIRE_CODE = -5;    // 射击键
    public static final int KEY_MENU_CODE = -11;    // 菜单键
    public static final int KEY_CLEAR_CODE = -8;    // 清除键
    public static final byte BYTE_MARK = 35;
    
    /**
     * Screen to return to from STATE_RESUME. hideNotify stores it, and the back key restores it by
     * direct assignment, so frameIndex, the cursor and lastState keep their values and no wait
     * frame is shown.
     */
    public static byte previousState=0;
    
    /**
     * currentState chooses the branch in paint and keyPressed. lastState is the screen that was
     * current before the last setState call, and it is the target of back and confirm on the sound
     * settings, help and about screens.
     */
    static byte currentState=STATE_OPENING;
    static byte lastState=STATE_OPENING;
    /**
     * Per-screen counter that setState zeroes. Its meaning depends on the screen: a timeline step
     * in the intro, progress in the cutscene and the page number in help.
     */
    static int frameIndex=0;
    /**
     * Cursor row on the menu screens, also zeroed by setState. Help uses the value 4 as a mode
     * flag instead of a row, and drawExitScreen uses it as a frame counter.
     */
    static int selectedIndex=0;
    static int tempCounter=0;
    /**
     * Advances once per painted frame that gets past the wait-frame check. Bobbing, blinking,
     * scrolling and particle frame choices are all derived from it.
     */
    public static int tickCounter=0;
    public static int scoreA=0;
    public static int scoreB=0;
    
    static Image bufferImage; //游戏缓冲场景
    /**
     * Taken when the instance is created. This works because the static block that creates
     * bufferImage runs before any instance field initialiser.
     */
    Graphics bufferGraphics=bufferImage.getGraphics();
    /**
     * Chosen again at the start of every paint: either the buffer's Graphics or the screen
     * Graphics passed in.
     */
    Graphics drawGraphics;
    private static final String[] aboutLines; //关于内容
    public static final String[] helpTexts; //帮助内容
    /**
     * Computed only inside drawHelp, and keyPressed reads it when turning pages. Before help has
     * painted once it is still 0, so the next-page test 0 < -1 fails and the page stays put.
     */
    private int helpPageCount; //帮助页数
    static boolean soundOn=true;
    static boolean musicOn=true;
    static boolean musicEnabled=true;     //背景音乐是否开启
    static boolean flagAc=true;
    static boolean saveSlot=false;
    /**
     * Indexed by CardGame.level and starts at 2 for every level. loadData overwrites it and
     * saveData writes it. The character screen allows only the first n characters, and mode select
     * treats a value of 8 or more as a cleared mode.
     */
    public static byte[] unlockedCharacterCounts = {2,2,2};     //各模式已开启的角色数
    /**
     * Copied from the story-mode cursor, so it is 0 or 1. drawCutscene shows its extra lines of
     * text only when it is 1.
     */
    public static int storyMode;
    /**
     * Three distinct character indices from generateShuffle, with the chosen character always at
     * position 1.
     */
    public static byte[] characterLineup;     //本局选出的角色
    /**
     * Opened by openSave. Both saveData and loadData close it before they return normally.
     */
    static RecordStore save;
    /**
     * Source rectangles (x, y, width, height) in image 49. A particle of type t uses row 2t on
     * even ticks and row 2t+1 on odd ticks.
     */
    int[][] particleFrames={{0,30,10,10},{20,0,10,10},{0,16,14,14},{16,10,14,14},{0,0,16,16},{14,24,16,16}};
    /**
     * Scratch reference to the particle being updated in the current loop pass.
     */
    int[] particle;
    /**
     * Set by setState. The next paint releases all images, shows only a wait message and clears
     * the flag. keyPressed drops keys while it is set, so a screen change always has one wait
     * frame before the new screen draws or takes input.
     */
    static boolean redraw=false;
    /**
     * Slide-in step of the portrait, from 0 to 3. Moving the cursor on the character screen resets
     * it to 0.
     */
    int portraitSlideFrame=0;
    /**
     * Indexed by the character cursor, 0 to 5, and shown through drawScrollingText.
     */
    static String[] characterDescriptions={
    		"身材高挑苗条的，堪称性感美眉实是当之无愧。拥有神奇的首饰盒，据说如果拿出来，可以马上获得两个大王。",
    		"娇滴滴声音的丫头，私底下其实是个独立的女生，更有戏剧的天分，也拥有著一双会自己拼贴衣服的巧手。她拥有的手链，可以强行改变主牌花色。",
    		"高挑、长腿的外型身材，俏丽的脸孔，搭配上会吹奏长笛的才艺，整体结合起来，冠上俏丽美眉完全名符其实。她身上藏有的化妆盒，据说可以看清楚底牌。",
    		"古灵精怪的个性，一个活在自己世界的小女生，喜欢搜集电影票。她身上经常携带的眼镜，可以看到对方的常将牌。",
    		"超爱粉红色的各式物品，举凡各类饰品、凯蒂猫，都是她下手搜集的对象。当她拿出手机，就可以看清楚队友的常将牌。",
    		"自信度满分、表现欲十足，率直的个性这些全是她的优点，据说她还是富家千金，拥有富裕显赫的家世背景。她有个奇特的手提包，拿出来的时候可以和队友交换牌。"
    };
    static int scrollLine=0;           //滚动文字当前行
    /**
     * Frame count of the current toast, from 0 to 10. drawToast derives the box height from it.
     */
    public static int toastTimer=0;
    public static boolean toastActive;
    /**
     * Message set by showToast. It is drawn only during the middle frames of the toast.
     */
    static String toastText;
    //校验值，与SplashCanvas.keys比对
    public static int guard8=6990;
    public static int guard9=35167;
    public static int guard10=21498;
    public static int guard11=6002;
    public static int guard12=51422;
    public static int guard13=27288;
    
    /**
     * Registers the instance in mainCanvas, switches to full-screen mode and creates the CardGame
     * that the table state drives.
     */
    public MainCanvas() {
        mainCanvas = this;
        super.setFullScreenMode(true);
        game = new CardGame(); 
    }
    /**
     * This returns without changing state when guard11 does not match the value in
     * SplashCanvas.keys. Otherwise it records the old state for "back" actions and resets the
     * per-screen counters (frame, cursor, toast, scroll line). It also forces one wait frame
     * through redraw.
     */
    public static void setState(byte newState) {
    	if(guard11!=SplashCanvas.keys[11]) return;
        frameIndex = 0;
        // Only one step of history is kept. Returning with setState(lastState) overwrites
        // lastState with the screen being left, so a second back press goes to that screen rather
        // than further back.
        lastState=currentState;
        currentState=newState;
        selectedIndex = 0;
        toastActive=false;
        scrollLine=0;
    	redraw=true;
    }
    
    //主菜单
     private void drawMainMenu(int x, int y) {
    	 if(guard8!=SplashCanvas.keys[8]) return;
		SpriteRenderer.addImage(35, 0, 0, (Graphics.TOP | Graphics.LEFT),(byte)0, 0); //0 背景
		// Each value selects a 20-pixel row of label image 37 at y=20*r. The selected entry takes
		// the left 80 pixels of that row and the others the right 80; likewise background image 42
		// uses y=0 when selected and y=32 when not. Entries are 32 pixels apart starting at y=35,
		// so entry 2 is at y=99.
		final int[] labelRows ={0,1,2,3};
		for (int i = 0; i<labelRows.length; i++) {
				if(selectedIndex==i){	
					SpriteRenderer.addImageRegion(42, 160, 35+32*i, 0, 0, 122, 32, Graphics.HCENTER | Graphics.TOP, (byte)0, 1);//条目背景
					SpriteRenderer.addImage(41, 76, 43+32*i,Graphics.TOP | Graphics.LEFT,(byte)1,  3);
					SpriteRenderer.addImage(41, 221, 43+32*i, Graphics.TOP | Graphics.LEFT,(byte)0,  3);
					SpriteRenderer.addImageRegion(37, 160, 41+32*i, 0, 20*labelRows[i],  80, 20, Graphics.HCENTER | Graphics.TOP,(byte)0,  4);//显示文字
					}else{
					SpriteRenderer.addImageRegion(42, 160, 35+32*i, 0, 32, 122, 32, Graphics.HCENTER | Graphics.TOP,(byte)0, 1);
					SpriteRenderer.addImageRegion(37, 160, 41+32*i, 80, 20*labelRows[i], 80, 20, Graphics.HCENTER | Graphics.TOP,(byte)0,  4);
				}
		}
	}
     
     //游戏中菜单
     private void drawGameMenu(int x, int y) {
    	 if(guard12!=SplashCanvas.keys[12]) return;
		SpriteRenderer.addImage(35, 0, 0, (Graphics.TOP | Graphics.LEFT),(byte)0, 0); //0 背景
		// Same layout as drawMainMenu with label rows 5, 1, 2 and 6. The cursor order matches the
		// STATE_GAME_MENU cases in keyPressed: back to the table, help, about, main menu.
		final int[] labelRows ={5,1,2,6};
		for (int i = 0; i<labelRows.length; i++) {
				if(selectedIndex==i){	
					SpriteRenderer.addImageRegion(42, 160, 35+32*i, 0, 0, 122, 32, Graphics.HCENTER | Graphics.TOP, (byte)0, 1);//条目背景
					SpriteRenderer.addImage(41, 76, 43+32*i,Graphics.TOP | Graphics.LEFT,(byte)1,  3);
					SpriteRenderer.addImage(41, 221, 43+32*i, Graphics.TOP | Graphics.LEFT,(byte)0,  3);
					SpriteRenderer.addImageRegion(37, 160, 41+32*i, 0, 20*labelRows[i],  80, 20, Graphics.HCENTER | Graphics.TOP,(byte)0,  4);//显示文字
					}else{
					SpriteRenderer.addImageRegion(42, 160, 35+32*i, 0, 32, 122, 32, Graphics.HCENTER | Graphics.TOP,(byte)0, 1);
					SpriteRenderer.addImageRegion(37, 160, 41+32*i, 80, 20*labelRows[i], 80, 20, Graphics.HCENTER | Graphics.TOP,(byte)0,  4);
				}
		}
	}
     
     //片头动画
     private void drawIntro(Graphics g) {
     	if(guard9!=SplashCanvas.keys[9]) return;
    	 // Intro timeline in frameIndex units, which advance once every two ticks. 0-5 and 6-11
    	 // show the two logos on white. Values 12-17 open the music prompt, and 18-34 jump to 41, so that
    	 // range is skipped. 35-41 release the logos, then the title scene slides in from 45 on.
    	 if(frameIndex<12){
    		 SpriteRenderer.fillBackground(g, 0xffffff);
    		 if(frameIndex<6){
    		 	// The logos are centred at (120,160), the centre of a 240-wide, 320-high area.
    		 	// paint draws these frames straight onto the screen Graphics rather than into the
    		 	// buffer.
    		 	SpriteRenderer.addImage(40, 120, 160, (Graphics.VCENTER | Graphics.HCENTER),(byte)0,  1);
    		 }else if(frameIndex<12){
    		 	SpriteRenderer.addImage(70, 120, 160, (Graphics.VCENTER | Graphics.HCENTER),(byte)0,  1);
    		 }
    	 }else if(frameIndex<18){
    		 // setState zeroes frameIndex, so 18 has to be assigned after the call. The prompt's
    		 // answer later re-enters STATE_OPENING at frame 40, past this branch and the skip
    		 // branch below.
    		 setState(STATE_MUSIC_PROMPT);
    		 frameIndex=18;
    	 }else if(frameIndex<35){
    		 frameIndex=41;
    	 }else if(frameIndex<42){
    		 // Frees both logo images once they are no longer drawn. Resuming at frame 40, this
    		 // branch runs for frames 40 and 41, about four painted frames.
    		 SpriteRenderer.releaseImage(70);
    		 SpriteRenderer.releaseImage(40);
    	 }else if(frameIndex<45){
    		 SpriteRenderer.addImage(26, 0, 0,Graphics.TOP|Graphics.LEFT,(byte)0,  1);
    	 }else if(frameIndex<50){
    		 SpriteRenderer.addImage(26, 0, 0,Graphics.TOP|Graphics.LEFT,(byte)0,  1);
    		 // Images 28 and 29 slide in from opposite sides over frames 45 to 49. At 45 they are
    		 // at x=-94 and x=320; at 49 they are at -94+132=38 and 320-132=188, the resting
    		 // positions used from frame 50 on.
    		 SpriteRenderer.addImage(28, -94+(132*(frameIndex-45))/4, 0,Graphics.TOP|Graphics.LEFT,(byte)0,  1);
    		 SpriteRenderer.addImage(29, 320-(132*(frameIndex-45))/4, 0,Graphics.TOP|Graphics.LEFT,(byte)0,  1);
    	 }else if(frameIndex<55){
    		 SpriteRenderer.addImage(26, 0, 0,Graphics.TOP|Graphics.LEFT,(byte)0,  1);
    		 SpriteRenderer.addImage(28, 38, 0,Graphics.TOP|Graphics.LEFT,(byte)0,  1);
    		 SpriteRenderer.addImage(29, 188, 0,Graphics.TOP|Graphics.LEFT,(byte)0,  1);
    		 // Image 27 rises with its bottom edge moving from y=240 at frame 50 to 240-120=120 at
    		 // frame 54, the resting height used afterwards.
    		 SpriteRenderer.addImage(27, 160,240-(120*(frameIndex-50))/4, (Graphics.BOTTOM | Graphics.HCENTER),(byte)0,  1);
    	 }else if(frameIndex<59){
    		 SpriteRenderer.addImage(26, 0, 0,Graphics.TOP|Graphics.LEFT,(byte)0,  1);
    		 SpriteRenderer.addImage(28, 38, 0,Graphics.TOP|Graphics.LEFT,(byte)0,  1);
    		 SpriteRenderer.addImage(29, 188, 0,Graphics.TOP|Graphics.LEFT,(byte)0,  1);
    		 SpriteRenderer.addImage(27, 160,120, (Graphics.BOTTOM | Graphics.HCENTER),(byte)0,  1);
    		 // Image 30 drops from y=0 at frame 55 to (121*3)/3=121 at frame 58.
    		 SpriteRenderer.addImage(30, 160,(121*(frameIndex-55))/3, (Graphics.TOP | Graphics.HCENTER),(byte)0,  1);
    	 }else if(frameIndex<61){
    		 SpriteRenderer.addImage(26, 0, 0,Graphics.TOP|Graphics.LEFT,(byte)0,  1);
    		 SpriteRenderer.addImage(28, 38, 0,Graphics.TOP|Graphics.LEFT,(byte)0,  1);
    		 SpriteRenderer.addImage(29, 188, 0,Graphics.TOP|Graphics.LEFT,(byte)0,  1);
    		 SpriteRenderer.addImage(27, 160,120, (Graphics.BOTTOM | Graphics.HCENTER),(byte)0,  1);
    		 // For frames 59 and 60, frameIndex%2 makes image 30 bounce: at odd frame 59 it sits 5
    		 // pixels higher at y=116, and at frame 60 it is back at 121.
    		 SpriteRenderer.addImage(30, 160,121-5*(frameIndex%2), (Graphics.TOP | Graphics.HCENTER),(byte)0,  1);
    	 }
    	 else if(frameIndex<70){
    		 SpriteRenderer.addImage(26, 0, 0,Graphics.TOP|Graphics.LEFT,(byte)0,  1);
    		 // From frame 61 the figures bob. abs(t%20-10) runs from 10 down to 0 and back up over
    		 // every 20 ticks, and the offsets +4 and +7 put the three images out of phase.
    		 SpriteRenderer.addImage(28, 38, Math.abs((tickCounter)%20-10),Graphics.TOP|Graphics.LEFT,(byte)0,  1);
    		 SpriteRenderer.addImage(29, 188, Math.abs((tickCounter+4)%20-10),Graphics.TOP|Graphics.LEFT,(byte)0,  1);
    		 SpriteRenderer.addImage(27, 160,120+Math.abs((tickCounter+7)%20-10), (Graphics.BOTTOM | Graphics.HCENTER),(byte)0,  1);
    		 SpriteRenderer.addImage(30, 160,121, (Graphics.TOP | Graphics.HCENTER),(byte)0,  1);
    	 }
    	 // Particles start once the logos are gone and keep running through the title scene.
    	 if(frameIndex>35) updateRisingParticles(5);
    	 // The intro ends at frame 69 and goes to STATE_MAIN_MENU, which paint routes to
    	 // drawMainMenu.
    	 if(frameIndex<69){
    		 // frameIndex advances only on even ticks, so each step lasts two painted frames and
    		 // the title scene from 45 to 69 takes about 48 frames.
    		 if(tickCounter%2==0) frameIndex++;
    	 }else{
    		 frameIndex=0;
    		 setState(STATE_MAIN_MENU);
    	 } 
	}
     
   //从底部升起的飘动粒子
     public void updateRisingParticles(int spawnInterval){
     	if(guard8!=SplashCanvas.keys[8]) return;
     	// A particle is spawned only after more than spawnInterval calls. With 5 that is one particle every
     	// 6 frames.
     	if(++spawnTimer>spawnInterval){
     		spawnTimer=0;
     		// minX is 10 pixels left of the start and maxX is the start plus randomInt(30), so
     		// each particle starts inside its own horizontal band.
     		int x=CardGame.randomInt(screenWidth);
    		particles.addElement(new int[]{x, screenHeight, x - 10, x + CardGame.randomInt(30), 2 + CardGame.randomInt(2), 2 + CardGame.randomInt(3), CardGame.randomInt(2)});//x, y, minX, maxX, sx, sy, type
    	 }
	     if(particles.isEmpty()) return;
	     for(int particleIndex=0;particleIndex<particles.size();particleIndex++){
	    	 particle=(int[])particles.elementAt(particleIndex);
	    	 // The particle bounces inside its band: past maxX the x step is forced negative,
	    	 // below minX it is forced positive, and it rises by its y step every frame.
	    	 if (particle[0]>particle[3]) particle[4] = -Math.abs(particle[4]);
	    	 if (particle[0]<particle[2]) particle[4] = Math.abs(particle[4]); 
	    	 particle[0]+=particle[4];
	    	 particle[1]-=particle[5];
	         SpriteRenderer.addImageFromInts(49,  particle[0], particle[1], particleFrames[particle[6]*2+tickCounter%2], 17, (byte)0,  1);
	         // The index is decremented after a removal so the element shifted into this slot is
	         // still visited in this pass.
	         if(particle[1]<-10) particles.removeElementAt(particleIndex--);
	     }
    }
     
	protected void paint(Graphics g) {
		if(guard9!=SplashCanvas.keys[9]){
			return;
		}
		// The buffer image is used unless unrotatedMode is set. It is also skipped during the opening
		// logo frames (state NONE with frameIndex below 35), which paint straight onto g.
		if(!unrotatedMode&&(currentState!=STATE_OPENING||frameIndex>=35)) drawGraphics=bufferGraphics;
		else drawGraphics=g;
		if(redraw){
			redraw=false;
			SpriteRenderer.releaseAllImages();
			SpriteRenderer.fillBackground(drawGraphics, 0x000000);
			drawGraphics.setColor( 0x00ff00 );
			drawGraphics.drawString( "请稍候", 160, 120,Graphics.TOP | Graphics.HCENTER);
			// The wait message is copied to the screen only when it was drawn into the buffer. In
			// the direct case it is already on g.
			if(!unrotatedMode&&(currentState!=STATE_OPENING||frameIndex>34)) SpriteRenderer.drawImageRegion(g, bufferImage, 0, 0, 0, 0, screenWidth, screenHeight, Graphics.TOP | Graphics.LEFT,  4);
			return;
		}
		// The round summary is requested before the state's own drawing, so it appears in whatever
		// state is current while summaryVisible is set.
		if(game.summaryVisible) game.drawSummary();
        // Wait frames return before this line, so they do not count toward animation timing.
        tickCounter++;
        // STATE_STORY_RUN and STATE_SOUND have no case here. In those states only the summary, if
        // shown, is queued.
        switch (currentState) {
	    	case STATE_OPENING:
	    		drawIntro(drawGraphics);
	    		break;
	    	case STATE_CUTSCENE:
		        drawCutscene();
	    		break;
	    	case STATE_MAIN_MENU:
	    		drawMainMenu(0,0);
	    		break;
	    	case STATE_GAME_MENU:
	    		drawGameMenu(0,40);
	    		break;
	    	case STATE_SOUND_SETTINGS:
	    		drawSoundSettings();
	    		break;
	    	case STATE_HELP:
	    		drawHelp();
	    		break;
	    	case STATE_ABOUT:
	    		drawAbout(drawGraphics);
	    		break;
	    	case STATE_CARD_TABLE:
	    		// The game is advanced and then drawn on every table frame, so game logic runs at
	    		// the paint rate.
	    		game.update();
	    		game.paint(drawGraphics);
	    		drawToast(0,120);
	    		// Direct assignment rather than setState: lastState, frameIndex and the cursor are
	    		// kept and no wait frame is shown.
	    		if(pauseFlag) currentState=(STATE_PAUSE);
	    		break;
	    	case STATE_PAUSE:
				// Nothing clears the buffer in this state, so the box is drawn over the previous
				// frame. After setState that is the black wait screen; after a pauseFlag switch it
				// is the last table frame.
				drawGraphics.setColor( 0x000000 );
				drawGraphics.fillRect( 120, 120, 80, 40);
				drawGraphics.setColor(0xffffff);
				drawGraphics.drawRect( 120, 120, 80, 40);
				drawGraphics.drawString("暂停",160,125,Graphics.TOP | Graphics.HCENTER);
	    		break;
	    	case STATE_MODE_SELECT:
	    		drawModeSelect();
	    		drawToast(0,120);
				break;
	    	case STATE_STORY_MODE_SELECT:
	    		drawStoryModeSelect();
	    		drawToast(0,120);
				break;
	    	case STATE_CHARACTER_SELECT:
	    		drawCharacterSelect();
	    		drawToast(0,120);
	    		break;
	    	case STATE_MUSIC_PROMPT:
				// The no label sits at the top right, where the back key's soft label is drawn
				// elsewhere, and the yes label at the bottom right. keyPressed maps back to music
				// off and select, fire or 5 to music on.
				SpriteRenderer.fillBackground(drawGraphics, 0x000000);
				SpriteRenderer.addText((byte)4, "是否开启音乐", 160, 100,
					    Graphics.TOP | Graphics.HCENTER, 0xFFFFFF, 1);
				SpriteRenderer.addText((byte)4, "否", 290, 4,
					    Graphics.TOP | Graphics.LEFT, 0xFFFFFF, 1);
				SpriteRenderer.addText((byte)4, "是", 290, 210,
					    Graphics.TOP | Graphics.LEFT, 0xFFFFFF, 1);
	    		break;
	    	case STATE_RESUME:
				drawGraphics.setColor( 0x000000 );
				drawGraphics.fillRect( 0, 0, screenWidth, screenHeight);
				drawGraphics.setColor( 0xffffff );
				drawGraphics.drawString( "点返回键恢复游戏", 160, 107,Graphics.TOP | Graphics.HCENTER);
				drawGraphics.drawString( "返回", 280, 0,Graphics.TOP | Graphics.LEFT);
	    		// Cleared on every frame here so that returning to the card table does not jump
	    		// straight to STATE_PAUSE.
	    		pauseFlag=false;
	    		break;
	    }
        // The queued items are sorted by layer and drawn after the switch, so they appear above
        // anything drawn directly onto drawGraphics in the same frame.
        drawQueueFlush(drawGraphics);
        // Copies the buffer to the screen under the same condition that chose the buffer at the
        // top of paint.
        if(!unrotatedMode&&(currentState!=STATE_OPENING||frameIndex>34)) SpriteRenderer.drawImageRegion(g, bufferImage, 0, 0, 0, 0, screenWidth, screenHeight, Graphics.TOP | Graphics.LEFT,  4);
    } 
	
	//剧情过场
    
    private void drawCutscene() {
    	if(guard12!=SplashCanvas.keys[12]) return;
		// Advances two steps per paint and ends at 54, so the cutscene lasts 27 painted frames.
		frameIndex += 2;
    	 SpriteRenderer.addBoxShape((byte)1,  0, 0, screenWidth, screenHeight,true, Graphics.LEFT|Graphics.TOP, 0x000000, 0);
    	 SpriteRenderer.addBoxShape((byte)1,  0, screenHeight-10, screenWidth, 2, true, Graphics.LEFT|Graphics.TOP, 0xffffff, 0);
    	 SpriteRenderer.addBoxShape((byte)1,  0, screenHeight-28, screenWidth, 2, true, Graphics.LEFT|Graphics.TOP, 0xffffff, 0);
    	 // Image 31 crosses the strip between the two white lines, from x=-71 at step 0 to
    	 // -71+391=320 at step 54.
    	 SpriteRenderer.addImage(31, -71+(frameIndex*(320+71))/54, 214, Graphics.LEFT|Graphics.TOP,(byte)0,  10);
    	 if(storyMode==1){
	    	 SpriteRenderer.addText((byte)4, "剧情模式下打", 161, 10,Graphics.HCENTER|Graphics.TOP, 0xffffff, 111); 
	    	 SpriteRenderer.addText((byte)4, "赢新的对手，", 161, 30,Graphics.HCENTER|Graphics.TOP, 0xffffff, 111);
 			 SpriteRenderer.addText((byte)4, "你将可以和", 161, 50,Graphics.HCENTER|Graphics.TOP, 0xffffff, 111);
	 		 SpriteRenderer.addText((byte)4, "新人合作。", 161, 70,Graphics.HCENTER|Graphics.TOP, 0xffffff, 111);
    	 }
    	 // Once the crossing ends, all images are released and the game is reset before the table
    	 // state starts. characterLineup and CardGame.level were set on earlier screens.
    	 if(frameIndex>=54){
    		frameIndex=0;
    		SpriteRenderer.releaseAllImages();
    		game.reset();
    		setState(STATE_CARD_TABLE);
    	 }
    }
    //关于
    private void drawAbout(Graphics g) {
    	if(guard12!=SplashCanvas.keys[12]) return;
    	// Same frame as help and sound settings: a black full-screen box on layer 0, a red title
    	// and a white rule at y=30. The lines follow 20 pixels apart from y=45.
    	SpriteRenderer.addBoxShape((byte)1,  0, 0, screenWidth, screenHeight,true, Graphics.LEFT|Graphics.TOP  , 0x000000, 0);
        SpriteRenderer.addText((byte)4, "关    于", 161, 10,Graphics.HCENTER|Graphics.TOP, 0xff0000, 111);
        SpriteRenderer.addBoxShape((byte)1,  -1, 30, 322, 1,false, Graphics.LEFT|Graphics.TOP , 0xffffff, 1);
        for (int i = 0; i < aboutLines.length; i++) {
            SpriteRenderer.addText((byte)4, aboutLines[i], 160, 45 + i * 20,
            	    Graphics.HCENTER | Graphics.TOP, 0xFFFFFF, 1);
        }
    	drawSoftKeys("", "返回");
    }
    //帮助
    private void drawHelp() {
    	if(guard10!=SplashCanvas.keys[10]) return;
    	SpriteRenderer.addBoxShape((byte)1,  0, 0, screenWidth, screenHeight,true, Graphics.LEFT|Graphics.TOP  , 0x000000, 0);
    	final int linesPerPage=4;
        // Ceiling division. The 21 help lines at 4 per page give (21-1)/4+1 = 6 pages, and the
        // last page holds one line.
        helpPageCount = (helpTexts. length-1) / linesPerPage + 1;
        // Wraps an out-of-range page back into range: with 6 pages, 7 becomes (7+6)%6 = 1 and -1
        // becomes 5. This matters because help mode 4 lets frameIndex run from 0 to 14.
        if(frameIndex>=helpPageCount||frameIndex<0) frameIndex=(frameIndex+helpPageCount)%helpPageCount;
        int firstLine=frameIndex*linesPerPage;
    	SpriteRenderer.addText((byte)4, "游戏帮助", 161, 10,Graphics.HCENTER|Graphics.TOP, 0xff0000, 111);
    	SpriteRenderer.addBoxShape((byte)1,  -1, 30, 322, 1,false, Graphics.LEFT|Graphics.TOP , 0xffffff, 1);
    	for (int i = 0; i < linesPerPage&&firstLine + i < helpTexts.length; i++) {
    		SpriteRenderer.addText((byte)4, helpTexts[firstLine + i], 160, 55 + i * 20,
    				Graphics.HCENTER | Graphics.TOP, 0xFFFFFF, 111);
    	}
    	// Anchors 24 and 20 are Graphics.TOP|RIGHT and TOP|LEFT, so the two arrows sit on either
    	// side of x=160. "<<" is hidden on the first page and ">>" on the last.
    	if(frameIndex!=0) SpriteRenderer.addText((byte)4, "<<",159, 154, 24, 0xFFFFFF, 111);
    	if(frameIndex!=helpPageCount-1) SpriteRenderer.addText((byte)4, ">>", 161, 154, 20, 0xFFFFFF, 111);
    	drawSoftKeys("", "返回");
    }
    //声音设置
    private void drawSoundSettings() {
    	if(guard8!=SplashCanvas.keys[8]) return;
    	SpriteRenderer.addBoxShape((byte)1,  0, 0, screenWidth, screenHeight,true, Graphics.LEFT|Graphics.TOP  , 0x000000, 0);
        SpriteRenderer.addText((byte)4, "声音设置", 161, 10,Graphics.HCENTER|Graphics.TOP, 0xff0000, 1);
        SpriteRenderer.addBoxShape((byte)1,  -1, 30, 322, 1,false, Graphics.LEFT|Graphics.TOP , 0xffffff, 1);
    	SpriteRenderer.addText((byte)4, "声音开", 161, 60,Graphics.HCENTER|Graphics.TOP, 0xf0f0ff, 1);
    	SpriteRenderer.addText((byte)4, "声音关", 161, 90,Graphics.HCENTER|Graphics.TOP, 0xf0f0ff, 1);
    	// The marker follows selectedIndex. Rows are 30 pixels apart from y=60 and the marker is
    	// offset 9 below the row top, so row 1 is at y=99.
    	SpriteRenderer.addImage(41, 210, 60+30*selectedIndex+9, Graphics.HCENTER | Graphics.VCENTER,(byte)0,  10);
    	drawSoftKeys("确定", "返回");
    }

    public void keyPressed(int keyCode) {
    	if(guard8!=SplashCanvas.keys[8]) return;
    	// Keys are dropped during the wait frame set by setState, so one press cannot act on two
    	// screens in a row.
    	if(redraw) return;
    	int rawKey = keyCode;
    	// 屏幕旋转后方向键重新映射
        switch (keyCode) {
        	// Arrows and the digit keys 2, 4, 6 and 8 (Canvas codes 50, 52, 54, 56) are turned a
        	// quarter turn: up becomes left, left becomes down, down becomes right and right
        	// becomes up.
        	case KEY_UP_CODE:
	            keyCode = KEY_LEFT_CODE;
	            break;
	        case KEY_DOWN_CODE:
	            keyCode = KEY_RIGHT_CODE;
	            break;
	        case KEY_LEFT_CODE:
	            keyCode = KEY_DOWN_CODE;
	            break;
	        case KEY_RIGHT_CODE:
	            keyCode = KEY_UP_CODE;
	            break;
	        case 50:
	            keyCode = 52;
	            break;
	        case 56:
	            keyCode = 54;
	            break;
	        case 52:
	            keyCode = 56;
	            break;
	        case 54:
	            keyCode = 50;
	            break;
	        }
	    // When unrotatedMode is set, the remap above is undone and the raw key code is used.
	    if(unrotatedMode) keyCode=rawKey;
        switch (currentState) {
            case STATE_OPENING:
                if (frameIndex >= 69) {
                    frameIndex = 70;
                }
                break;
            case STATE_MAIN_MENU:
                switch (keyCode) {
                    case KEY_SELECT_CODE:
                    case KEY_FIRE_CODE:
                    // 0x35 is the Canvas code for the 5 key, accepted as confirm together with
                    // select and fire.
                    case 0x35:
                    	switch (selectedIndex) {
	                        case 0: setState(STATE_MODE_SELECT); break;
	                        case 1: setState(STATE_HELP); break;
	                        case 2: setState(STATE_ABOUT); break;
	                        // The player is closed before the MIDlet exits.
	                        case 3: if(player!=null)player.close(); GameMIDlet.exitGame(); break;
	                    }
                        break;
                    case KEY_DOWN_CODE:
                    // The cursor wraps over four entries: down from 3 goes to 0, and up from 0
                    // goes to 3.
                    case 56: selectedIndex = (selectedIndex > 2) ? 0 : selectedIndex + 1;  break;
                    case KEY_UP_CODE:
                    case 50: selectedIndex = (selectedIndex < 1) ? 3 : selectedIndex - 1; break;
                }
                break;
            case STATE_GAME_MENU:
            	// Every key reaches the game first, before the menu itself handles it.
            	game.onKey(keyCode);
                switch (keyCode) {
                    case KEY_SELECT_CODE:
                    case KEY_FIRE_CODE:
                    case 0x35:
                    	switch (selectedIndex) {
	                        // No reset happens on this path, so the table resumes the existing
	                        // game after its images are released.
	                        case 0: SpriteRenderer.releaseAllImages(); setState(STATE_CARD_TABLE); break;
	                        case 1: setState(STATE_HELP); break;
	                        case 2: setState(STATE_ABOUT); break;
	                        case 3: setState(STATE_MAIN_MENU); break;
	                    }
                        break;
                    case KEY_DOWN_CODE:
                    case 56: selectedIndex = (selectedIndex > 2) ? 0 : selectedIndex + 1;  break;
                    case KEY_UP_CODE:
                    case 50: selectedIndex = (selectedIndex < 1) ? 3 : selectedIndex - 1; break;
                }
                break;
            case STATE_SOUND_SETTINGS:
                switch (keyCode) {
                    case KEY_MENU_CODE:
                    case KEY_SELECT_CODE:
                    case KEY_FIRE_CODE:
                    	// Confirm applies the cursor choice and returns to lastState: 0 turns
                    	// music on and starts track 0, 1 turns it off. Because setState clears the
                    	// cursor, it always starts on 0 whatever the current setting is.
                    	if(selectedIndex == 0){
							musicEnabled=true;
                            player.startPlayback(0);
                        }else{
                        	musicEnabled=false;
                            player.stop();
                        }
                    	setState(lastState); 
                    	break;
                    case KEY_BACK_CODE: setState(lastState); break;
                    case KEY_DOWN_CODE:
                    case 56: selectedIndex = 1;  break;
                    case KEY_UP_CODE:
                    case 50: selectedIndex = 0; break;
                }
                break;
            case STATE_HELP:
                switch (keyCode) {
                    case KEY_BACK_CODE: frameIndex = 0; setState(lastState); break;
                    case KEY_FIRE_CODE:
                    // Fire or 5 toggles selectedIndex between 0 and 4 and restarts at page 0. In
                    // mode 4, left and right cycle frameIndex through 0 to 14 and drawHelp wraps
                    // that value, so frameIndex 9 with 6 pages shows page 3.
                    case 53: selectedIndex=selectedIndex==0?4:0; frameIndex=0; break;
                    case KEY_RIGHT_CODE:
                    case 54:
                    	if(selectedIndex==4){
               				frameIndex++;
               				if(frameIndex>14) frameIndex=0;
                 		}else{
                 			// Normal paging stops at the last page. helpPageCount comes from the
                 			// most recent drawHelp call.
                 			if(frameIndex < helpPageCount-1)  frameIndex += 1;
                 		}
                 		break;
                    case KEY_LEFT_CODE:
                    case 52:
                		if(selectedIndex==4){
               				frameIndex--;
               				if(frameIndex<0) frameIndex=14;
                 		}else{
                 			 if(frameIndex > 0)  frameIndex -= 1;
                 		}
                		break;
                }
                break;
            case STATE_ABOUT:
                switch (keyCode) {
                   // Both the menu key and the back key return to the previous screen.
                   case KEY_MENU_CODE:
                    case KEY_BACK_CODE: setState(lastState); break;
                }
                break;
            case STATE_CARD_TABLE:
	            // While lockInput is set, table keys are ignored completely, including select and
	            // back.
	            if(lockInput) return;
            	// The game sees the key first, so select and back reach the game as well as
            	// opening the menu or the pause screen.
            	game.onKey(keyCode);
                if(keyCode==KEY_SELECT_CODE){
                	SpriteRenderer.releaseAllImages();
                	setState(STATE_GAME_MENU);
                }
                if(keyCode==KEY_BACK_CODE){
                	// The music is stopped before pausing only when sound is on (musicEnabled).
                	if(musicEnabled) player.stop();
                	setState(STATE_PAUSE);
                }
                break;
            case STATE_STORY_RUN:
            	// Any key leaves this state for the main menu.
            	setState(STATE_MAIN_MENU);
            	break;
            case STATE_PAUSE:
                switch (keyCode) {
                    // Back resumes the table through a wait frame and restarts track 0 if music is
                    // on.
                    case KEY_BACK_CODE: setState(STATE_CARD_TABLE);
		                if(musicEnabled) player.startPlayback(0);
		                pauseFlag=false;
		                break;
                }
                break;
            case STATE_MODE_SELECT:
                switch (keyCode) {
                    case KEY_BACK_CODE: setState(STATE_MAIN_MENU); break;
                    case KEY_SELECT_CODE:
                    case KEY_FIRE_CODE:
                    case 0x35: 
	                    if(selectedIndex==0){
	                    	// Menu entry 0 selects level 2 and entry 1 selects level 1. The level
	                    	// is used as an index into unlockedCharacterCounts, which has 3 entries.
	                    	CardGame.level=2;
	                    }else{
	                    	CardGame.level=1;
	                    }
	                    // The saved progress is reloaded before the check, so unlockedCharacterCounts reflects
	                    // the stored record for the chosen level. A value of 8 or more means that
	                    // mode is already cleared.
	                    loadData();
	                    if(unlockedCharacterCounts[CardGame.level]>=8){
	                    	showToast("该模式已经通关");
	                    	break;
	                    }
	                    setState(STATE_STORY_MODE_SELECT);
	                    break;
                    case KEY_DOWN_CODE:
                    // There are only two entries, so down and up both just toggle the cursor
                    // between 0 and 1.
                    case 56: selectedIndex = (selectedIndex == 1) ? 0 : selectedIndex + 1;  break;
                    case KEY_UP_CODE:
                    case 50: selectedIndex = (selectedIndex == 0) ? 1 : selectedIndex - 1; break;
                }
                break;
            case STATE_STORY_MODE_SELECT:
                switch (keyCode) {
                    case KEY_BACK_CODE: setState(STATE_MODE_SELECT); break;
                    case KEY_SELECT_CODE:
                    case KEY_FIRE_CODE:
                    case 0x35: 
                    	// The cursor row, 0 or 1, becomes storyMode before the character screen
                    	// opens.
                    	storyMode=selectedIndex;
                    	SpriteRenderer.releaseAllImages(); setState(STATE_CHARACTER_SELECT); 
                    	break;
                    case KEY_DOWN_CODE:
                    case 56: selectedIndex = (selectedIndex == 1) ? 0 : selectedIndex + 1;  break;
                    case KEY_UP_CODE:
                    case 50: selectedIndex = (selectedIndex == 0) ? 1 : selectedIndex - 1; break;
                }
                break;
            case STATE_CHARACTER_SELECT:
            	// Images are released on every key press here, before the key itself is handled,
            	// not only when leaving the screen.
            	SpriteRenderer.releaseAllImages();
                switch (keyCode) {
                    case KEY_BACK_CODE: setState(STATE_STORY_MODE_SELECT); break;
                    case KEY_SELECT_CODE:
                    case KEY_FIRE_CODE:
                    case 0x35:
                    	// Only the first unlockedCharacterCounts[level] characters are unlocked. Others show a
                    	// "not yet unlocked" toast.
                    	if(selectedIndex<unlockedCharacterCounts[CardGame.level]){
	                    	// The chosen character goes to position 1 of a three-entry lineup. The
	                    	// other two are distinct random picks from the six characters.
	                    	characterLineup=generateShuffle(selectedIndex,6,3);
	                    	setState(STATE_CUTSCENE); 
	                    	break;
                    	}
                    	showToast("尚未开启");
                    	break;
                    case KEY_DOWN_CODE:
                    // portraitSlideFrame is reset so the portrait slides in again for the new selection.
                    case 56: selectedIndex = (selectedIndex == 5) ? 0 : selectedIndex + 1; portraitSlideFrame=0; break;
                    case KEY_UP_CODE:
                    case 50: selectedIndex = (selectedIndex == 0) ? 5 : selectedIndex - 1; portraitSlideFrame=0;break;
                }
                break;
            case STATE_MUSIC_PROMPT:
                switch (keyCode) {
                    case KEY_BACK_CODE: 
                    	musicEnabled=false;
                    	// setState zeroes frameIndex, so 40 has to be assigned afterwards. Both
                    	// answers resume the intro where the logos are released and the title
                    	// scene follows.
                    	setState(STATE_OPENING); 
                    	frameIndex=40;
                   	break;
                    case KEY_SELECT_CODE:
                    case KEY_FIRE_CODE: 
                    case 0x35:
                       musicEnabled=true;
                       player.startPlayback(0);
                       setState(STATE_OPENING);
                       frameIndex=40;
                       break;
                }
                break;
            case STATE_RESUME:
            	if(keyCode==KEY_BACK_CODE){
	            	// The saved screen is restored by direct assignment, so its counters survive
	            	// and no wait frame is shown. Music restarts only if it is on.
	            	currentState=previousState;
	            	if(musicEnabled)	player.startPlayback(0);
	            	pauseFlag=false;
            	}
                break;
        }
    
    }
    public void keyReleased(int keyCode) {
    	if(guard8!=SplashCanvas.keys[8]) return;
    	int rawKey = keyCode;
        switch (keyCode) {
        	case KEY_UP_CODE:
	            keyCode = KEY_LEFT_CODE;
	            break;
	        case KEY_DOWN_CODE:
	            keyCode = KEY_RIGHT_CODE;
	            break;
	        case KEY_LEFT_CODE:
	            keyCode = KEY_DOWN_CODE;
	            break;
	        case KEY_RIGHT_CODE:
	            keyCode = KEY_UP_CODE;
	            break;
	        case 50:
	            keyCode = 52;
	            break;
	        case 56:
	            keyCode = 54;
	            break;
	        case 52:
	            keyCode = 56;
	            break;
	        case 54:
	            keyCode = 50;
	            break;
        }
	    if(unrotatedMode) keyCode=rawKey;
        // Only the card table reacts to a release, and it does not look at the key code: any
        // release there calls hidePreviousTrick.
        switch (currentState) {
        	case STATE_CARD_TABLE:
        		game.hidePreviousTrick();
        		break;
        }
        
    }
    
    private void drawQueueFlush(Graphics g) {
    	if(guard9!=SplashCanvas.keys[9]) return;
        // Sorting only permutes the indices in queueOrder. Entries are then drawn in layer order,
        // and setting queueCount to 0 empties the queue for the next frame.
        sortDrawQueue();
        for (int i = 0; i < SpriteRenderer.queueCount; i++) {
        	SpriteRenderer.drawEntry(g, SpriteRenderer.queueOrder[i]);
        }
        SpriteRenderer.queueCount = 0;
    }
    
    public void drawSoftKeys(String leftText, String rightText) {
    	if(guard8!=SplashCanvas.keys[8]) return;
    	// The left label is anchored at the bottom-right corner and the right label at the
    	// top-right corner, both on layer 100, so they draw above anything queued on a lower
    	// layer.
    	SpriteRenderer.addShadowText((byte)4, leftText,  screenWidth, screenHeight,Graphics.BOTTOM | Graphics.RIGHT, 0x453f00, 0xfcf700, 100);
    	SpriteRenderer.addShadowText((byte)4, rightText,  screenWidth-0, 0,Graphics.TOP | Graphics.RIGHT, 0x453f00, 0xfcf700,100);

	}
    
    //按图层插入排序绘制队列
    private void sortDrawQueue() {
    	if(guard9!=SplashCanvas.keys[9]) return;
        // Stable insertion sort on layer. An entry only moves past entries with a strictly higher
        // layer, so items on the same layer keep their queue order: layers 1, 0, 1 become 0, 1, 1
        // with the two layer-1 items in their original order. The do-while is entered only after
        // the if has shown that the first shift is needed.
        for (int i = 1; i < SpriteRenderer.queueCount; i++) {
            if (SpriteRenderer.layer[SpriteRenderer.queueOrder[i]] < SpriteRenderer.layer[SpriteRenderer.queueOrder[i - 1]]) {
                int temp = SpriteRenderer.queueOrder[i];
                int j = i - 1;
                do SpriteRenderer.queueOrder[j + 1] = SpriteRenderer.queueOrder[j];
                while (--j >= 0 && SpriteRenderer.layer[temp] < SpriteRenderer.layer[SpriteRenderer.queueOrder[j]]);
                SpriteRenderer.queueOrder[j + 1] = temp;
            }
        }
    }
    
    private static void deleteSave(){
    	if(guard12!=SplashCanvas.keys[12]) return;
		try {
			// Removes the whole store so saveData can write into a fresh one. A failure, such as
			// when no store exists yet, only prints a stack trace.
			RecordStore.deleteRecordStore("save");
		} catch (Exception e) {
			e.printStackTrace();
		}	    	
    }

    private static void openSave(){
    	if(guard10!=SplashCanvas.keys[10]) return;
		try {
		    // Creates the store if it does not exist. Any failure is swallowed and save is left
		    // unchanged.
		    save = RecordStore.openRecordStore("save", true);
		} catch (Exception e) {
		
		}	    	
    }
    
    public static void saveData() throws Exception {
    	if(guard10!=SplashCanvas.keys[10]) return;
    	// Deleting and recreating the store makes the new record record 1 of a fresh store, which
    	// is the id loadData reads.
    	deleteSave();
    	openSave();
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream dataStream = new DataOutputStream(byteStream);
		// The record holds one byte per level in index order, three bytes for the current array.
		for(int i=0;i<unlockedCharacterCounts.length;i++){
			dataStream.writeByte(unlockedCharacterCounts[i]);
		}
		byte[] data=byteStream.toByteArray();
		save.addRecord(data, 0, data.length);
		byteStream.close();
		dataStream.close();
    	save.closeRecordStore();
    }
    
    public boolean loadData() {
    	if(guard12!=SplashCanvas.keys[12]) return false;
        openSave();
    	try {
    		// Any failure, including a missing store or a missing record 1, is caught. In that
    		// case false is returned and unlockedCharacterCounts keeps whatever values were already read.
    		ByteArrayInputStream byteStream = new ByteArrayInputStream(save.getRecord(1));
            DataInputStream dataStream = new DataInputStream(byteStream);
            // Reads as many bytes as the array has entries, matching saveData. A shorter record
            // fails part-way, and the levels read before the failure keep their new values.
            for(int i=0;i<unlockedCharacterCounts.length;i++){
            	unlockedCharacterCounts[i]=dataStream.readByte();
            }
            byteStream.close();
            dataStream.close();
    		save.closeRecordStore();    
    		return true;    
        } catch (Exception e) { 
        	// The store is also closed on the error path, and a failure while closing is ignored.
        	try {
                save.closeRecordStore();    
            }catch (RecordStoreException ex) { 
            }
			e.printStackTrace();
        	return false;
        }
    }
    public void showNotify() {
    	if(guard10!=SplashCanvas.keys[10]) return;
        // Only the pause screen gets an explicit repaint when the canvas is shown again.
        if (currentState == STATE_PAUSE) repaint();
    }
    public void hideNotify() {
    	if(guard9!=SplashCanvas.keys[9]) return;
        // Whenever the canvas is hidden with music on, the music stops.
        if (musicEnabled && player!=null) {
        	player.stop();
        }
        // The current screen is remembered and replaced by STATE_RESUME, which waits for the back
        // key. The music prompt is excluded so its question stays up, and STATE_RESUME is excluded
        // so a second hide does not overwrite previousState.
        if (currentState != STATE_MUSIC_PROMPT && currentState != STATE_RESUME) {
            previousState = currentState;
            currentState = STATE_RESUME;
        }
    }
    
    private void drawExitScreen(Graphics g) {
    	if(guard12!=SplashCanvas.keys[12]) return;
    	g.setFont(smallFont);
        fillScreen( g, 0 );
        final String[] messages = {
            "正在退出游戏"
        };
        g.setFont(smallFont);
        for (int i = 0; i < messages.length; i++) {
        	SpriteRenderer.addText((byte)4, messages[i], 160,  60 + i * 20,Graphics.TOP | Graphics.HCENTER, 0xFFFFFF,1);
        }
        // selectedIndex serves as a frame counter here: starting from 0, the game exits on the
        // eleventh call, when the counter reaches 11.
        selectedIndex++;
        if(selectedIndex > 10) GameMIDlet.exitGame();
    }
    
    public static void fillScreen(Graphics g, int color) {
    	if(guard13!=SplashCanvas.keys[13]) return;
        // Fills the whole 320x240 layout area directly on g, without going through the draw queue.
        g.setColor(color);
        g.fillRect(0,  0, screenWidth, screenHeight);
    }
    
    private void drawModeSelect() {
    	if(guard9!=SplashCanvas.keys[9]) return;
		SpriteRenderer.addImage(35, 0, 0, (Graphics.TOP | Graphics.LEFT),(byte)0, 0); //0 背景
		// Two entries at y=85 and y=117. The background uses rows 64 (selected) and 96 of image
		// 42, and the label is the 70-pixel cell of image 38 in row 22*i, right column when
		// selected and left column otherwise. In keyPressed, row 0 picks level 2 and row 1 picks
		// level 1.
		final  int typeMapping[]={0,1};
		for (int i = 0; i<typeMapping.length; i++) {
				if(selectedIndex==i){	
					SpriteRenderer.addImageRegion(42, 160, 85+32*i, 0, 64, 122, 32, Graphics.HCENTER | Graphics.TOP, (byte)0, 1);//条目背景
					SpriteRenderer.addImage(41, 76, 93+32*i,Graphics.TOP | Graphics.LEFT,(byte)1,  3);
					SpriteRenderer.addImage(41, 221, 93+32*i, Graphics.TOP | Graphics.LEFT,(byte)0,  3);
					SpriteRenderer.addImageRegion(38, 160, 90+32*i, 70, 22*i, 70, 22, Graphics.HCENTER | Graphics.TOP,(byte)0,  4);//显示文字
					}else{
					SpriteRenderer.addImageRegion(42, 160, 85+32*i, 0, 96, 122, 32, Graphics.HCENTER | Graphics.TOP,(byte)0, 1);
					SpriteRenderer.addImageRegion(38, 160, 90+32*i, 0, 22*i,  70, 22, Graphics.HCENTER | Graphics.TOP,(byte)0,  4);//显示文字
				}
		}
    	drawSoftKeys("确定", "返回");
    }
    
    private void drawStoryModeSelect() {
    	if(guard11!=SplashCanvas.keys[11]) return;
		SpriteRenderer.addImage(35, 0, 0, (Graphics.TOP | Graphics.LEFT),(byte)0, 0); //0 背景
		// Same frame as drawModeSelect, with labels from image 39 in 82-pixel cells. Here the left
		// column is the selected look and the right column the unselected one.
		final  int typeMapping[]={0,1};
		for (int i = 0; i<typeMapping.length; i++) {
				if(selectedIndex==i){	
					SpriteRenderer.addImageRegion(42, 160, 85+32*i, 0, 64, 122, 32, Graphics.HCENTER | Graphics.TOP, (byte)0, 1);//条目背景
					SpriteRenderer.addImage(41, 76, 93+32*i,Graphics.TOP | Graphics.LEFT,(byte)1,  3);
					SpriteRenderer.addImage(41, 221, 93+32*i, Graphics.TOP | Graphics.LEFT,(byte)0,  3);
					SpriteRenderer.addImageRegion(39, 160, 90+32*i, 0, 22*i, 82, 22, Graphics.HCENTER | Graphics.TOP,(byte)0,  4);//显示文字
					}else{
					SpriteRenderer.addImageRegion(42, 160, 85+32*i, 0, 96, 122, 32, Graphics.HCENTER | Graphics.TOP,(byte)0, 1);
					SpriteRenderer.addImageRegion(39, 160, 90+32*i, 82, 22*i,  82, 22, Graphics.HCENTER | Graphics.TOP,(byte)0,  4);//显示文字
				}
		}
    	drawSoftKeys("确定", "返回");
    }
    
  //选择角色
    
    private void drawCharacterSelect() {
    	if(guard13!=SplashCanvas.keys[13]) return;
        final int visibleRows=3;
        // First visible row of the three-row list, clamped to 0..3 so the selection sits on the
        // second visible row where possible: selection 0 or 1 gives 0, 2 gives 1, and 4 or 5 gives
        // 3.
        int firstRow=Math.min(6-visibleRows,Math.max(0,selectedIndex-(visibleRows-2)));
        SpriteRenderer.addImage(24, 0, 0, (Graphics.TOP | Graphics.LEFT),(byte)0, 0); //0 背景
        for(int row=firstRow;row<firstRow+3;row++){
        	// Each row first draws the locked look from column x=42 of image 25, with rows 54
        	// pixels apart. A selected character that is unlocked is drawn over it from column 0
        	// on layer 2.
        	SpriteRenderer.addImageRegion(25, 3, 3+10+54*(row-firstRow), 42, 42*row, 42, 42, Graphics.LEFT | Graphics.TOP, (byte)0, 1);
        }
        if(selectedIndex<unlockedCharacterCounts[CardGame.level])SpriteRenderer.addImageRegion(25, 3, 3+10+54*(selectedIndex-firstRow), 0, 42*selectedIndex, 42, 42, Graphics.LEFT | Graphics.TOP, (byte)0, 2);
        SpriteRenderer.addImage(23, 2, 1+54*(selectedIndex-firstRow)+(10+1), Graphics.LEFT | Graphics.TOP, (byte)0,  0);
        SpriteRenderer.addImageRegion(43, 107, 116, 17*selectedIndex, 0, 17, 38, Graphics.LEFT | Graphics.TOP, (byte)0, 1);
        final byte[] characterImageIds = {
        	 62, 63, 64, 65, 66, 67, 68, 69
        };
        // The slide-in ends at portraitSlideFrame 3, so x goes 380, 360, 340, 320.
        int x=380-(20*portraitSlideFrame);
	    SpriteRenderer.addImageFromBytes(characterImageIds[selectedIndex], x,240,CardGame.portraitFrames[selectedIndex][0], 40, (byte)0,  3);
	    if(portraitSlideFrame<3)portraitSlideFrame++;
    	// Description panel at (53,30) with 9 characters per line and 3 visible lines.
    	drawScrollingText(53, 30, 9, 3, characterDescriptions[selectedIndex]);
    }
    
    //按固定字数分行并循环滚动显示文本
    public static void drawScrollingText(int x,int y,int charactersPerLine,int visibleLines,String text){
    	if(guard10!=SplashCanvas.keys[10]) return;
        int textLength=text.length();
        // This counts lines of charactersPerLine chars. A 40-char text at 9 per line gives 40/9+1 = 5
        // lines. The count always includes one extra line, even when the length divides exactly.
        byte lineCount=(byte)(textLength/charactersPerLine+1);
        // Every 20 ticks the text scrolls one line. After the last line it restarts at
        // -visibleLines, so it scrolls back in from below instead of jumping.
        if(tickCounter%20==0 && ++scrollLine>lineCount) scrollLine=-visibleLines;
        for(int i=scrollLine;i<Math.min(scrollLine+visibleLines, lineCount);i++){
        	if(i>=0)SpriteRenderer.addText((byte)4, text.substring(charactersPerLine*(i), (charactersPerLine*i+charactersPerLine<textLength)?charactersPerLine*i+charactersPerLine:textLength), x,
    				y +i*20-scrollLine*20, 20, 0xEEEEEE,300);
        }
    }
    
    //以secondValue为第二位，从0~max-1中随机取出length个不重复的数
    public  byte[] generateShuffle(int secondValue,int max,int length){
    	if(guard10!=SplashCanvas.keys[10]) return null;
    // Returns null when more positions are asked for than values exist. Position 1 is always
    // written, so length must be at least 2, and secondValue must lie in 0..max-1.
    if(length>max){
    		System.out.println("参数错误");
    		return null;
    	}
    	// Entry secondValue is marked -1 up front, so it is never drawn for the other positions. Used entries
    	// are marked -1 as they are taken.
    	byte[] remaining=new byte[max];
    	for(int i=0;i<remaining.length;i++){
    		remaining[i]=(byte)i;
    		if(i==secondValue) remaining[i]=-1;
    	}
    	byte[]picked=new byte[length];
    	// Position 1 holds the given value, and the loop below skips it.
    	picked[1]=(byte)secondValue;
    	for(int i=0;i<picked.length;i++){
    		if(i!=1){
        		// Starts at a random slot and probes forward with wrap-around to the next unused
        		// value. With max 6, length 3 and secondValue 2, a start at slot 2 moves on to 3.
        		// The probe always ends because fewer than length slots are marked each time a
        		// pick is made, and length is at most max.
        		byte candidate=(byte)CardGame.randomInt(max-1);
        		while(remaining[candidate]<0){
        			if(++candidate>=max) candidate=0;
        		}
            	picked[i]=remaining[candidate];
            	remaining[candidate]=-1;
    		}
    	}
    	return picked;
    }
    public static void showToast(String message){
    	if(guard12!=SplashCanvas.keys[12]) return;
        // Restarts the toast from its first frame, so a new message replaces one still showing.
        toastTimer=0;
        toastActive=true;
        toastText=message;
    }
    public void drawToast(int x,int y){
    	if(guard11!=SplashCanvas.keys[11]) return;
    	if(!toastActive) return;
        // The height follows the timer: 0, 7, 14 over frames 0 to 2, 21 for frames 3 to 7 while
        // the text shows, then 14, 7 and 0 at frames 8 to 10. After 11 calls the toast ends.
        int boxHeight=7*(toastTimer<3?toastTimer:(toastTimer<8?3:10-toastTimer));
        // Subtracting half the height keeps the box centred on y while it grows and shrinks. Layer
        // 150 puts it above most queued content.
        SpriteRenderer.addBoxShape((byte)1,  x, y-boxHeight/2, screenWidth, boxHeight,true, Graphics.LEFT|Graphics.TOP, 0x8B471C, 150);
        SpriteRenderer.addBoxShape((byte)1,  x-1, y-boxHeight/2, screenWidth+1, boxHeight-1,false, Graphics.LEFT|Graphics.TOP, 0xF89800, 150);
        if(toastTimer>=3&&toastTimer<8){
        	SpriteRenderer.addText((byte)4, toastText, 160, y-8, 17, 0xFFFFFF, 150);
        }
        if(++toastTimer>=11){
        	toastActive=false;
        	toastTimer=0;
        }
    }
    	public void pointerPressed(int x,int y){
    	if(guard8!=SplashCanvas.keys[8]) return;
    	if(lockInput) return;
    	// Each touch region becomes a key code sent through keyPressed, so the remap and the
    	// per-state handling there apply unchanged. 49 and 57 are the Canvas codes for the 1 and 9
    	// keys. The four tests are independent, so one touch can trigger more than one key if the
    	// regions overlap.
    	if(x>190&&(y>60&&y<100)) keyPressed(49);
    	if(x<30&&(y>140&&y<180)) keyPressed(57);
    	if(y>280&&x>200)  keyPressed(KEY_BACK_CODE);	  	    		
    	if(y>280&&x<40)  keyPressed(KEY_SELECT_CODE);	  	    		
    }
 
    
    static {
    	// unrotatedMode starts false, so drawing goes through the buffer and keys are remapped
    	// unless it is changed elsewhere.
    	unrotatedMode=false;
        state = 0;
        drawOffsetX = 0;
        drawOffsetY = 0;

        //初始化静态字体对象
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        normalFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    }
    
	static {
		// A single offscreen image the size of the layout, shared by all instances.
		bufferImage=Image.createImage(screenWidth, screenHeight);
	}
	
	static {
        // Shown one per line by drawAbout, in this order.
        aboutLines = new String[] {
            "电话",
            "13800000000",
            "客服邮箱",
            "service@support.example"
        };
	}

    static {
    	// Each string is one display line, and drawHelp pages them four at a time, so line order
    	// is also page order and adding lines adds pages automatically.
    	helpTexts=new String[] {
    			"游戏描述",
    			"国色天香-mm拖拉",
    			"机大战（真人版）",
    			"游戏中",
    			"左右键选牌",
    			"向上键选中牌",
    			"向下键取消已经",
    			"选中的牌",
    			"确认键，",
    			"出牌。一圈打",
    			"完按任意键",
	    		"开始下一圈.",
	    		"点上一轮按扭",
	    		"查看上一轮牌",
	    		"出牌。剧情模式",
	    		"下开通所有人",
	    	    "以后，会出现",
	    	    "电脑代出牌按",
	    	    "扭。",
	    	    "确定键：确定",
	    	    "返回键：返回"
    	};
    }
}
