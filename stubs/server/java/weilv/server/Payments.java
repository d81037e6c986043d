// Stand-in backend: paying orders, instalments, top-ups and the housekeeper upgrade.
package weilv.server;

class Payments {

    private final StandInServer server;

    Payments(StandInServer server) {
        this.server = server;
    }
}
