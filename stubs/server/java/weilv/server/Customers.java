// Stand-in backend: customers and their groups.
package weilv.server;

class Customers {

    private final StandInServer server;

    Customers(StandInServer server) {
        this.server = server;
    }
}
