// Stand-in backend: tour products, scenic-spot tickets, their price calendars and order forms, and sharing.
package weilv.server;

class Catalogue {

    private final StandInServer server;

    Catalogue(StandInServer server) {
        this.server = server;
    }
}
