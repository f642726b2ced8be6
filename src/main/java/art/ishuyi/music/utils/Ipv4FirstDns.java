/*
 * An OkHttp DNS resolver that returns the system's addresses for a host with every IPv4 address
 * ahead of every IPv6 address, so connection attempts try IPv4 first.
 */
package art.ishuyi.music.utils;

import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

public class Ipv4FirstDns implements Dns {
    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        if(TextUtils.isEmpty(host)) {
            throw new UnknownHostException("hostname == null");
        }
        try {
            List<InetAddress> inetAddressList = new ArrayList<>();
            InetAddress[] allByName = InetAddress.getAllByName(host);
            //将所有ipV4地址放在头部，优先使用
            for (InetAddress address : allByName) {
                if (address instanceof Inet4Address) {
                    // Inserting at index 0 puts IPv4 in front but reverses the IPv4 order: A1, V6,
                    // A2 comes out as A2, A1, V6.
                    inetAddressList.add(0, address);
                }else{
                    inetAddressList.add(address);
                }
            }
            return inetAddressList;
        } catch (NullPointerException e) {
            UnknownHostException unknownHostException =
                    new UnknownHostException("Broken system behavior");
            unknownHostException.initCause(e);
            throw unknownHostException;
        }
    }
}
