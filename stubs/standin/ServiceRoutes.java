// Part of the stand-in server (see StandInServer): the service area's paths.
package standin;

class ServiceRoutes {

    static void register() {
    }
}
