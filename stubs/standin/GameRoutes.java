// Part of the stand-in server (see StandInServer): the game area's paths.
package standin;

class GameRoutes {

    static void register() {
    }
}
