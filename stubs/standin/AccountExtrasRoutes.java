// Part of the stand-in server (see StandInServer): the SDK's email, phone code, transfer and social circle paths.
package standin;

class AccountExtrasRoutes {

    static void register() {
    }
}
