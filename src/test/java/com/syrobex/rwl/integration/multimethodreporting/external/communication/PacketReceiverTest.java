/*
 * Connects two Connection objects over a loopback TCP socket. One side wraps a dynamic proxy
 * implementing MultiMethodReportingInterface, and the other is driven through a client proxy from
 * ProxyFactory. Each call the window side receives is queued as its method name and arguments, so
 * the test can take them in order and check their values. finalizeDictation throws a
 * MultiMethodDictationException and getPostInitializationConfigurationData returns one language
 * entry, while every other call returns null. The connections are built before each test and
 * closed after it.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.rwl.integration.multimethodreporting.MultiMethodReportingInterface;
import com.syrobex.rwl.integration.multimethodreporting.communicator.PostInitializationConfigurationData;
import com.syrobex.rwl.multimethodreporting.DictationType;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationException;
import com.syrobex.rwl.multimethodreporting.MultiMethodDraftData;
import com.syrobex.rwl.multimethodreporting.MultiMethodDraftData.AudioType;
import com.syrobex.rwl.multimethodreporting.MultiMethodDraftData.DraftType;
import com.syrobex.rwl.multimethodreporting.OrderInfo;
import com.syrobex.rwl.multimethodreporting.OrderInfoBuilder;
import com.syrobex.rwl.multimethodreporting.PersonName;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.awt.Point;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The viewer's side and the window's side of a connection over a loopback socket: calls made
 * through the proxy reach the window with their values, and a call holding a class that is not
 * part of the protocol ends the connection instead.
 */
public class PacketReceiverTest {

    /**
     * Filled by the window side's handler and drained by the test. take blocks until the next call
     * arrives, which keeps the test in step with the calls.
     */
    private final BlockingQueue<Object[]> mReceived = new LinkedBlockingQueue<Object[]>();
    private Connection mViewer;
    private Connection mWindow;

    @Before
    public void connect() throws Exception {
        MultiMethodReportingInterface window = (MultiMethodReportingInterface) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[] { MultiMethodReportingInterface.class },
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // The call is recorded before any throw, so failing calls are queued too,
                        // and the later take calls count on that.
                        mReceived.add(new Object[] { method.getName(), args });
                        if (method.getName().equals("finalizeDictation")) {
                            throw new MultiMethodDictationException("no audio");
                        }
                        if (method.getName().equals("getPostInitializationConfigurationData")) {
                            return new PostInitializationConfigurationData(ImmutableMap.of("DICTATING_LANGUAGE", "en"));
                        }
                        return null;
                    }
                });
        // Port 0 picks a free port and a backlog of 1 admits the single connection. Closing the
        // ServerSocket ends only the listening socket, not the accepted connection.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // each side waits for the other's stream header, as the two processes do
            FutureTask<Connection> windowSide = new FutureTask<Connection>(
                    () -> Connection.create(server.accept(), window, Invoker.SYNCHRONOUS_INVOKER));
            // Running the accepting side on another thread lets both creations proceed at once; on
            // a single thread, the first would wait forever for the second.
            new Thread(windowSide).start();
            mViewer = Connection.create(new Socket(server.getInetAddress(), server.getLocalPort()), new Object(),
                    Invoker.SYNCHRONOUS_INVOKER);
            // The ten-second limit turns a failed handshake into a TimeoutException instead of a
            // hang.
            mWindow = windowSide.get(10, TimeUnit.SECONDS);
        }
    }

    @After
    public void close() {
        mViewer.close();
        mWindow.close();
    }

    /**
     * The 30-second limit ends the test if a take blocks because a call never arrives.
     */
    @Test(timeout = 30000)
    public void callsPassButAClassOutsideTheProtocolEndsTheConnection() throws Exception {
        MultiMethodReportingInterface window = ProxyFactory.createProxy(MultiMethodReportingInterface.class, mViewer);
        UniversalWorkflowItemId id = new UniversalWorkflowItemId("ACC1", "PID1", ImmutableSet.of("ACC2"));
        OrderInfo order = new OrderInfoBuilder().setAccessionNumbers(Arrays.asList("ACC1", "ACC2"))
                .setStudyDescriptions(Arrays.asList("CT HEAD")).setPatientName(new PersonName("Ann", "", "Lee"))
                .setDob(new Date(0)).build();
        MultiMethodDraftData draft = new MultiMethodDraftData(new File("draft.wav"), AudioType.WAV, "text",
                ReportType.STRING, "template", DraftType.LIVE_DRAFT);

        window.sendOrderInformation(id, order, null);
        // Element 1 of a queued entry is the argument array, and element 0 is the method name.
        Object[] orderArgs = (Object[]) mReceived.take()[1];
        assertEquals(id, orderArgs[0]);
        assertEquals(Arrays.asList("ACC1", "ACC2"), ((OrderInfo) orderArgs[1]).getAccessionNumbers());
        window.setLockInformation(id, DictationType.ADDENDUM, Optional.of(draft));
        // The third argument is the Optional holding the draft, compared by equality after the
        // round trip.
        assertEquals(Optional.of(draft), ((Object[]) mReceived.take()[1])[2]);
        window.setSpellingDictionary(ImmutableList.of("stenosis"));
        assertEquals(ImmutableList.of("stenosis"), ((Object[]) mReceived.take()[1])[0]);
        assertEquals(Optional.of("en"),
                window.getPostInitializationConfigurationData().getConfigurationValue("DICTATING_LANGUAGE"));
        // The configuration request was queued as well, and taking it keeps the queue aligned with
        // the calls.
        mReceived.take();
        try {
            window.finalizeDictation(id);
            fail("the window's exception comes back");
        } catch (MultiMethodDictationException e) {
            assertEquals("no audio", e.getMessage());
        }
        // Discards the finalizeDictation entry, leaving the queue empty before the last call.
        mReceived.take();

        // java.awt.Point is not among the protocol's classes, so this call is expected to fail.
        List<Point> notTemplates = Arrays.asList(new Point(1, 2));
        try {
            window.setReportTemplates(notTemplates);
            fail("the window took a list of points");
        } catch (ProxyException e) {
            // The proxy's exception wraps the connection's DisconnectException, which shows the
            // whole connection ended rather than just this one call being refused.
            assertEquals(Connection.DisconnectException.class, e.getCause().getClass());
        }
        // Nothing reached the window, so the handler never ran for setReportTemplates.
        assertNull(mReceived.poll());
    }
}
