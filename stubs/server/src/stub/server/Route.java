/* Part of the stand-in for the maker's servers: one route's answer, computed from the request and the area's state. */
package stub.server;

public interface Route {
	Reply handle(Req req) throws Exception;
}
