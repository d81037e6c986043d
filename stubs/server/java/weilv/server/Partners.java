// Stand-in backend: partners, invitations and performance.
package weilv.server;

class Partners {

    private final StandInServer server;

    Partners(StandInServer server) {
        this.server = server;
    }
}
