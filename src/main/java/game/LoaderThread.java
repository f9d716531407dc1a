package game;

import hg.game.Game;
import hg.menu.Menu;
import hg.sound.Sound;

import unnamed.HG;

/**
 * The thread HG starts for a load command (8192 | loadType). It runs Game's load step for the type
 * away from the frame loop and keeps the command Game returns, which HG runs on its own thread once
 * this thread has ended. Type 0, the first load, also reads the menu pages and the sounds and then
 * lets play start. HG reads progress (0 to 100) for the loading screen.
 */
public class LoaderThread extends Thread {
    public int progress = 0;
    public int loadType;
    private int loadArg;
    public int resultCommand = -1;
    public int resultArg = 0;

    public LoaderThread(int loadType, int loadArg) {
        this.loadType = loadType;
        this.loadArg = loadArg;
    }

    public void run() {
        if (loadType == 0) {
            Menu.loadPageData();
            HG.setLoadProgress(10);
        }
        resultCommand = Game.startPlay(loadType, loadArg);
        if (loadType == 0) {
            HG.setLoadProgress(85);
            // The table must be read before init: the sound backend copies it when it is made.
            // The backend reports 85 to 100 while it prepares the players.
            Sound.loadTable();
            Sound.init();
            Sound.preloadPlayers();
            HG.gameStarted = true;
        }
        HG.setLoadProgress(100);
    }
}
