// Part of the stand-in server (see StandInServer): the game's file downloads and crash reports.
package standin;

class FileRoutes {

    static void register() {
    }
}
