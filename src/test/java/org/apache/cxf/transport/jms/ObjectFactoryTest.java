package org.apache.cxf.transport.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

import org.junit.Test;

public class ObjectFactoryTest
{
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
		check(f.createSessionPool(f.createSessionPoolType()), "sessionPool", null);
		check(f.createClient(f.createClientBehaviorPolicyType()), "client", null);
		check(f.createServerConfig(f.createServerConfig()), "serverConfig", null);
	}

	private void check(JAXBElement<?> e, String name, Object value)
	{
		assertEquals(new QName(NS, name), e.getName());
		assertEquals(e.getDeclaredType(), e.getValue().getClass());
		if (value != null) assertSame(value, e.getValue());
	}
}
