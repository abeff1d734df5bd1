/*
 * Sends JSON-RPC calls to a device gateway over the gson-rmi transport and blocks the calling
 * thread until the matching callback arrives or two minutes pass. Both public request methods go
 * through invokeGateway. It creates a fresh GSONSession, sends a Call that names a callback
 * method, and waits on that session's monitor. The gateway answers by invoking
 * returnDataFromDeviceList or returnBoolean. These store any non-null result in the session and
 * wake the waiting thread. The user and password given to the constructor are passed as the first
 * two call arguments by both request methods.
 */
package ro.prinezo.devices.devicegateway;

import com.google.code.gsonrmi.Parameter;
import com.google.code.gsonrmi.RpcError;
import com.google.code.gsonrmi.annotations.RMI;
import com.google.code.gsonrmi.annotations.Session;
import com.google.code.gsonrmi.serializer.ExceptionSerializer;
import com.google.code.gsonrmi.serializer.ParameterSerializer;
import com.google.code.gsonrmi.transport.Route;
import com.google.code.gsonrmi.transport.rmi.Call;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.SortedSet;
import java.util.UUID;

import ro.ixsanix.restaurant.logic.exports.GSONSession;
import ro.prinezo.android.foodtablet.gsonserver.GSONEntity;
import ro.prinezo.devices.DataFromDevice;
import ro.prinezo.devices.DeviceCommand;

public class DeviceGatewayGsonClient extends GSONEntity {

    private String gatewayUser, gatewayPassword;

    public DeviceGatewayGsonClient(String target, String serviceName, String clientUrl, String gatewayUser, String gatewayPassword) throws InvocationTargetException, URISyntaxException {
        super(target,serviceName,clientUrl, null);
        this.gatewayUser = gatewayUser;
        this.gatewayPassword = gatewayPassword;
    }

    @Override
    protected final Gson buildGson() {
        // Exceptions and Parameter objects need their own adapters to cross the wire, and dates
        // use one fixed underscore-separated pattern in both directions.
        return new GsonBuilder().registerTypeAdapter(Exception.class, new ExceptionSerializer()).registerTypeAdapter(Parameter.class, new ParameterSerializer()).setDateFormat("yyyy_MM_dd_HH_mm_ss_SSS").create();
    }

    public SortedSet<DataFromDevice> readNewDatasFromGateway( DataFromDevice data_from_device ) {
        // Unchecked cast of whatever the callback stored. Null means timeout, an RPC error, or an
        // exception while sending.
        return (SortedSet<DataFromDevice>) invokeGateway( "getNewsForClientApp" , "returnDataFromDeviceList", gatewayUser,gatewayPassword, data_from_device );
    }

    public Boolean sentCommandToGateway( DeviceCommand command ) {
        return (Boolean) invokeGateway( "clientAppCommands" , "returnBoolean", gatewayUser,gatewayPassword, command );

    }

    @RMI
    public void returnDataFromDeviceList( SortedSet<DataFromDevice> result, @Session GSONSession session, RpcError rpcError ) {
        // The rpcError argument is not read here. invokeGateway reads the error from the session
        // instead.
        deliverResult(result,  session );
    }

    @RMI
    public void returnBoolean( Boolean result, @Session GSONSession session, RpcError rpcError ) {
        deliverResult(result,  session );
    }

    /**
     * A null result leaves the session's result unset, so the waiter sees null. notify must run
     * while holding the session's monitor, or Java throws IllegalMonitorStateException.
     */
    private static void deliverResult(Object result, GSONSession session) {
        if( result !=null ) {
            session.setResult(result);
        }
        synchronized(session){
            session.notify();
        }
    }

    private Object invokeGateway(String method, String returnMethod, Object... args ) {
        Object result = null;
        try {
            final GSONSession session = new GSONSession();

            // Two-hop route: the server URL, then the server name with a random UUID fragment, so
            // each call targets a distinct endpoint.
            final Route route = new Route(new URI[]{new URI(super.url),new URI(super.serverName+"#"+ UUID.randomUUID())} );
            final URI callbackUri = new URI(super.clientName);

            final Call call = new Call(route, method, args).callback(callbackUri, returnMethod).session(session);
            // Sending inside the synchronized block means the callback's own synchronized notify
            // cannot run until wait has released the monitor. This way the reply cannot be missed.
            synchronized (session){
                call.send(this.t);
                // 1000 * 120 = 120000 ms, so after two minutes without a reply the method
                // continues with a null result.
                session.wait(1000 * 120);
            }
            final RpcError rpcError = session.getRpcError();
            // The result is null both when an RpcError was recorded and when the wait timed out.
            if (session.getResult() == null && rpcError !=null) {
                // the call failed: no result is returned
                result = null;
            } else {
                result = session.getResult();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
