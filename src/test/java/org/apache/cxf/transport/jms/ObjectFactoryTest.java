/*
 * Checks the JAXB ObjectFactory of the JMS transport namespace. Each create method taking a value
 * wraps it in a JAXBElement named in that namespace, and a JAXBContext built from the factory
 * class marshals such an element. The check helper compares the element's QName and its declared
 * type against the runtime class of its value. When a value is passed, it also checks that the
 * wrapper holds that exact object.
 */
package org.apache.cxf.transport.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

import org.junit.Test;

public class ObjectFactoryTest
{
	/**
	 * The namespace every element name is expected to carry.
	 */
	private static final String NS = "http://cxf.apache.org/transports/jms";

	@Test
	public void wrapsEachValueAsItsNamedElement()
	{
		ObjectFactory f = new ObjectFactory();
		AddressType address = f.createAddressType();
		ClientConfig client = f.createClientConfig();
		ServerBehaviorPolicyType server = f.createServerBehaviorPolicyType();

		check(f.createAddress(address), "address", address);
		check(f.createClientConfig(client), "clientConfig", client);
		check(f.createServer(server), "server", server);
		// The inner create calls build fresh values inline, so null is passed and only the name
		// and type are checked.
		check(f.createSessionPool(f.createSessionPoolType()), "sessionPool", null);
		check(f.createClient(f.createClientBehaviorPolicyType()), "client", null);
		// The no-argument createServerConfig builds the value, and the one-argument overload wraps
		// it.
		check(f.createServerConfig(f.createServerConfig()), "serverConfig", null);
	}

	/** The factory is a registry that the JAXB runtime reads: its elements marshal under their names. */
	@Test
	public void marshalsItsElements() throws Exception
	{
		ObjectFactory f = new ObjectFactory();
		StringWriter out = new StringWriter();
		JAXBContext.newInstance(ObjectFactory.class).createMarshaller().marshal(f.createServer(f.createServerBehaviorPolicyType()), out);
		// (?s) lets .* span line breaks. The optional prefix groups accept the server element with
		// or without a namespace prefix, as long as an xmlns attribute on it binds NS.
		assertTrue(out.toString(), out.toString().matches("(?s).*<(\\w+:)?server [^>]*xmlns(:\\w+)?=\"" + NS + "\".*"));
	}

	private void check(JAXBElement<?> e, String name, Object value)
	{
		assertEquals(new QName(NS, name), e.getName());
		// The value's class must equal the declared type exactly; a subclass would fail.
		assertEquals(e.getDeclaredType(), e.getValue().getClass());
		if (value != null) assertSame(value, e.getValue());
	}
}
