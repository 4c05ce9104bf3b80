// Part of the stand-in server (see StandInServer): the payment area's paths.
package standin;

class PaymentRoutes {

    static void register() {
    }
}
