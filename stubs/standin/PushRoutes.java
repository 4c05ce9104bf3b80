// Part of the stand-in server (see StandInServer): the push area's paths.
package standin;

class PushRoutes {

    static void register() {
    }
}
