/*
 * Runs a one-shot network diagnosis and stores the results in Gson-serializable fields. diagnose
 * probes in sequence on the calling thread: two single pings, then a synchronous GET for the
 * public client IP. It then reads the reply's server header, resolves the event URL's host and
 * reads the system DNS properties. When a server override is set, both pings and the IP request
 * target that server instead of the fixed hosts. The pings and the GET block, so the call takes as
 * long as they do.
 */
package account.bi;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.quavivik.restvolley.webapi.RestVolleyResponse;
import com.quavivik.restvolley.webapi.request.GetRequest;

import app.core.SdkConfig;
import app.di.component.ServerUrls;
import net.jalvovia.request.ApiResponse;
import app.util.ArrayUtils;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Map;

public class NetworkCheck {
    private static final String IP_CHECK_URL = "https://ifconfig.co/ip";

    private static final String BAIDU_HOST = "www.baidu.com";
    private static final String PASSPORT_HOST = "pass.api.example";

    /**
     * Each field is set only by diagnose. A probe that fails or is skipped leaves its string null
     * and its boolean false.
     */
    @SerializedName("clientIP")
    private String mClientIP;

    @SerializedName("hostReachable")
    private boolean mHostReachable;

    @SerializedName("internetReachable")
    private boolean mInternetReachable;

    @SerializedName("destinationIP")
    private String mDestinationIP;

    @SerializedName("dnsServerIP")
    private String mDNSServerIP;

    @SerializedName("responseHeaderServer")
    private String mResponseHeaderServer;

    public interface Callback {
        void onResult(NetworkCheck networkCheck);
    }

    /**
     * Always returns an instance. One try block wraps every probe, so the first exception skips
     * all later ones and leaves their fields unset. A null event or response only leaves the
     * destination IP or the server header unset.
     */
    public static NetworkCheck diagnose(BiEvent event, @Nullable ApiResponse<String> response) {
        NetworkCheck networkCheck = new NetworkCheck();
        // The server_url setting (ServerUrls) points every check at that server.
        String server = ServerUrls.serverOverride();
        String serverHost = server == null ? null : Uri.parse(server).getHost();

        try {
            // 检查互联网连接
            Process ipProcess = Runtime.getRuntime().exec("ping -c 1 -w 100 " + (serverHost != null ? serverHost : BAIDU_HOST));
            // ping exits with status 0 only when a reply arrives. waitFor blocks until the process
            // ends, and destroy in finally releases it even if waitFor throws.
            if (null != ipProcess) {
                try {
                    int status = ipProcess.waitFor();
                    networkCheck.setInternetReachable(status == 0);
                } finally {
                    ipProcess.destroy();
                }
            }

            // 检查域名可达性
            Process packageProcess = Runtime.getRuntime().exec("ping -c 1 -w 100 " + (serverHost != null ? serverHost : PASSPORT_HOST));
            // With an override set, this pings the same host as the previous probe, so both flags
            // then describe a single host.
            if (null != packageProcess) {
                try {
                    int status = packageProcess.waitFor();
                    networkCheck.setHostReachable(status == 0);
                } finally {
                    packageProcess.destroy();
                }
            }

            // 拉取外网IP
            RestVolleyResponse networkResponse = ((GetRequest) new GetRequest(SdkConfig.getInstance().getContext())
                    .url(server != null ? server + "ip" : IP_CHECK_URL))
                    .syncExecute();
            if (null != networkResponse && networkResponse.data != null) {
                networkCheck.setClientIP(((String) networkResponse.data).trim());
            }

            // The "server" value comes from the response headers. A missing key leaves the field
            // null.
            if (null != response && null != response.getHeaders()) {
                // The lookup uses the exact key server, so whether it matches depends on how the
                // header map stores key case.
                Map<?, ?> map = response.getHeaders();
                networkCheck.setResponseHeaderServer((String) map.get("server"));
            }

            if (null != event && null != event.getURL()) {
                Uri uri = Uri.parse(event.getURL());
                String destinationHost = uri.getHost();
                // resolveHost returns null for an empty host or a failed lookup, so a URL without
                // a host leaves the destination IP null.
                networkCheck.setDestinationIP(resolveHost(destinationHost));
            }

            // This probe runs last, so an exception in any earlier probe leaves the DNS field null
            // rather than empty.
            networkCheck.setDNSServerIP(getDnsServers());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return networkCheck;
    }

    /**
     * Reads net.dns1 through net.dns4 through SystemProperties.get, called by reflection. Null,
     * empty and repeated values are skipped, first-seen order is kept, and ArrayUtils.listToString
     * joins the result. A reflection failure returns an empty string.
     */
    @SuppressWarnings("unchecked")
    private static String getDnsServers() {
        ArrayList<String> dnsServers = new ArrayList<String>();

        try {
            Class SystemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method method = SystemPropertiesClass.getMethod("get", new Class[]{String.class});
            final String netDnsNames[] = {"net.dns1", "net.dns2", "net.dns3", "net.dns4",};
            for (int i = 0; i < netDnsNames.length; ++i) {
                String value = (String) method.invoke(null, netDnsNames[i]);
                if (value != null && !"".equals(value)) {
                    if (!dnsServers.contains(value))
                        dnsServers.add(value);
                }
            }
            return ArrayUtils.listToString(dnsServers);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the address of the first result from the platform resolver, IPv4 or IPv6. An empty
     * host or a failed lookup gives null.
     */
    private static String resolveHost(String hostname) {
        if (TextUtils.isEmpty(hostname))
            return null;
        String ip = null;
        try {
            InetAddress addr = InetAddress.getByName(hostname);
            if (addr != null)
                ip = addr.getHostAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ip;
    }

    public String getClientIP() {
        return mClientIP;
    }

    public String getDNSServerIP() {
        return mDNSServerIP;
    }

    public String getDestinationIP() {
        return mDestinationIP;
    }

    public String getResponseHeaderServer() {
        return mResponseHeaderServer;
    }

    public boolean isHostReachable() {
        return mHostReachable;
    }

    public boolean isInternetReachable() {
        return mInternetReachable;
    }

    public void setClientIP(String clientIP) {
        mClientIP = clientIP;
    }

    public void setDNSServerIP(String DNSServerIP) {
        mDNSServerIP = DNSServerIP;
    }

    public void setDestinationIP(String destinationIP) {
        mDestinationIP = destinationIP;
    }

    public void setHostReachable(boolean hostReachable) {
        mHostReachable = hostReachable;
    }

    public void setInternetReachable(boolean internetReachable) {
        mInternetReachable = internetReachable;
    }

    public void setResponseHeaderServer(String responseHeaderServer) {
        mResponseHeaderServer = responseHeaderServer;
    }
}
