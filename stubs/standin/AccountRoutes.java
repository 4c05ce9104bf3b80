// Part of the stand-in server (see StandInServer): the account area's paths.
package standin;

class AccountRoutes {

    static void register() {
    }
}
