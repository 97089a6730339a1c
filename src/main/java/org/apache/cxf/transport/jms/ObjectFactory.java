/*
 * Lets JAXB build the JMS transport binding objects and wrap them as named XML elements. The
 * no-argument methods each return a new instance. The one-argument methods pair a given value with
 * one of six constant QNames and its declared class, so the marshaller knows which element name to
 * write. The only state is those QNames, which are static and never change, so the methods can be
 * called in any order.
 */
package org.apache.cxf.transport.jms;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/** 
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the org.apache.cxf.transport.jms package.
 * An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _Address_QNAME = new QName("http://cxf.apache.org/transports/jms", "address");
    private final static QName _Server_QNAME = new QName("http://cxf.apache.org/transports/jms", "server");
    private final static QName _SessionPool_QNAME = new QName("http://cxf.apache.org/transports/jms", "sessionPool");
    private final static QName _Client_QNAME = new QName("http://cxf.apache.org/transports/jms", "client");
    private final static QName _ClientConfig_QNAME = new QName("http://cxf.apache.org/transports/jms", "clientConfig");
    private final static QName _ServerConfig_QNAME = new QName("http://cxf.apache.org/transports/jms", "serverConfig");

    /**
     * Each plain factory calls the no-argument constructor on every call, so callers never share
     * an instance.
     */
    public JMSFaultType createJMSFaultType() {
        return new JMSFaultType();
    }

    public ClientBehaviorPolicyType createClientBehaviorPolicyType() {
        return new ClientBehaviorPolicyType();
    }

    public ServerBehaviorPolicyType createServerBehaviorPolicyType() {
        return new ServerBehaviorPolicyType();
    }

    public SessionPoolType createSessionPoolType() {
        return new SessionPoolType();
    }

    public JMSMessageHeadersType createJMSMessageHeadersType() {
        return new JMSMessageHeadersType();
    }

    /**
     * The one-argument createClientConfig further down overloads this method and wraps an existing
     * value instead; createServerConfig is paired the same way.
     */
    public ClientConfig createClientConfig() {
        return new ClientConfig();
    }

    public ServerConfig createServerConfig() {
        return new ServerConfig();
    }

    public JMSPropertyType createJMSPropertyType() {
        return new JMSPropertyType();
    }

    public AddressType createAddressType() {
        return new AddressType();
    }

    public JMSNamingPropertyType createJMSNamingPropertyType() {
        return new JMSNamingPropertyType();
    }

    /**
     * Passing null as the scope marks this as a global element declaration rather than one local
     * to a class.
     */
    @XmlElementDecl(namespace = "http://cxf.apache.org/transports/jms", name = "address")
    public JAXBElement<AddressType> createAddress(AddressType value) {
        // For example, createAddress(a) yields an element named address in the transport
        // namespace, declared as AddressType, holding a.
        return new JAXBElement<>(_Address_QNAME, AddressType.class, null, value);
    }

    /**
     * The server and client elements use the behavior policy types as their declared classes, not
     * the config types.
     */
    @XmlElementDecl(namespace = "http://cxf.apache.org/transports/jms", name = "server")
    public JAXBElement<ServerBehaviorPolicyType> createServer(ServerBehaviorPolicyType value) {
        return new JAXBElement<>(_Server_QNAME, ServerBehaviorPolicyType.class, null, value);
    }

    @XmlElementDecl(namespace = "http://cxf.apache.org/transports/jms", name = "sessionPool")
    public JAXBElement<SessionPoolType> createSessionPool(SessionPoolType value) {
        return new JAXBElement<>(_SessionPool_QNAME, SessionPoolType.class, null, value);
    }

    @XmlElementDecl(namespace = "http://cxf.apache.org/transports/jms", name = "client")
    public JAXBElement<ClientBehaviorPolicyType> createClient(ClientBehaviorPolicyType value) {
        return new JAXBElement<>(_Client_QNAME, ClientBehaviorPolicyType.class, null, value);
    }

    @XmlElementDecl(namespace = "http://cxf.apache.org/transports/jms", name = "clientConfig")
    public JAXBElement<ClientConfig> createClientConfig(ClientConfig value) {
        return new JAXBElement<>(_ClientConfig_QNAME, ClientConfig.class, null, value);
    }
    @XmlElementDecl(namespace = "http://cxf.apache.org/transports/jms", name = "serverConfig")
    public JAXBElement<ServerConfig> createServerConfig(ServerConfig value) {
        return new JAXBElement<>(_ServerConfig_QNAME, ServerConfig.class, null, value);
    }
}
