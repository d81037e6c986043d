// Stand-in backend: placing orders, order lists and detail, changes and refunds.
package weilv.server;

class Orders {

    private final StandInServer server;

    Orders(StandInServer server) {
        this.server = server;
    }
}
