// Stand-in for the CORBA skeleton generated from the server's IDL. No ORB runs here: the start
// calls the session's servant methods itself.
package IdlStubs;

/**
 * Unlike a generated POA skeleton, extends no org.omg.PortableServer.Servant.
 */
public abstract class ITransportSessionPOA {
	public abstract String Isend(String request) throws ICwServerException;

	public abstract byte[] IsendBytes(byte[] request) throws ICwServerException;
}
