// Stand-in for the app's backend server: one address's handler.
package standin.server;

/**
 * Answers one request. The result is the plain JSON that the app gets from ResponseUtil.parseData:
 * a Gson JsonElement, a String holding JSON, or any object that Gson writes. Throw
 * {@link AbnormalState} to answer with code 1000, 1001 or 1002.
 */
@FunctionalInterface
public interface Handler {
    Object handle(Request req) throws Exception;
}
