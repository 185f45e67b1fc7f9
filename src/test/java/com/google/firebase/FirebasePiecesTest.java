package com.google.firebase;

import android.content.Context;

import com.google.firebase.components.d_2;
import com.google.firebase.components.e;
import com.google.firebase.components.n;
import com.google.firebase.e.b_2;
import com.google.firebase.e.c_2.a_2;
import com.google.firebase.encoders.EncodingException;
import com.google.firebase.h.f;
import com.google.firebase.h.h;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * The three Firebase pieces, each run as the runtime that loads Firebase's components would.
 */
@RunWith(RobolectricTestRunner.class)
public class FirebasePiecesTest {

    static final class Event {
        final String name = "launch \"one\"";
        final boolean done = true;
        final Date at = new Date(1767323045006L);
    }

    /** A small container, as the components runtime hands one to a factory. */
    private static e container(final Object instance, final Set<?> set) {
        return new e() {
            @SuppressWarnings("unchecked")
            @Override
            public <T> T a(Class<T> cls) {
                return (T) instance;
            }

            @SuppressWarnings("unchecked")
            @Override
            public <T> Set<T> b(Class<T> cls) {
                return (Set<T>) set;
            }
        };
    }

    @Test
    public void jsonEncoderWritesARegisteredObjectWithItsFields() throws Exception {
        com.google.firebase.encoders.a_2 encoder = new com.google.firebase.encoders.h.c_2()
                .a(Event.class, (com.google.firebase.encoders.c_2<Event>) (event, context) ->
                        context.a("name", event.name).a("done", event.done).a("at", event.at)
                                .a("tags", Arrays.asList(1, 2.5)).a("none", null))
                .a();
        String json = "{\"name\":\"launch \\\"one\\\"\",\"done\":true,\"at\":\"2026-01-02T03:04:05.006Z\","
                + "\"tags\":[1,2.5],\"none\":null}";
        assertEquals(json, encoder.a(new Event()));
        StringWriter writer = new StringWriter();
        encoder.a(Collections.singletonMap("k", new int[]{3}), writer);
        assertEquals("{\"k\":[3]}", writer.toString());
    }

    @Test
    public void jsonEncoderRejectsASecondRegistrationAndUnknownTypes() {
        com.google.firebase.encoders.h.c_2 builder = new com.google.firebase.encoders.h.c_2();
        try {
            builder.a(String.class, (com.google.firebase.encoders.e<String>) (value, context) -> context.a(value));
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            builder.a().a(new Object());
            fail();
        } catch (EncodingException expected) {
        }
    }

    @Test
    public void userAgentJoinsLibraryVersionsThenTheGlobalOnes() {
        d_2<h> component = com.google.firebase.h.c_2.b();
        assertEquals(h.class, component.a());
        assertEquals(Collections.singleton(n.c(f.class)), component.b());

        Set<f> versions = new LinkedHashSet<>(Arrays.asList(new f("fire-core", "19.3.0"), new f("fire-db", "19.2.1")));
        h publisher = component.c().a(container(null, versions));
        assertEquals("fire-core/19.3.0 fire-db/19.2.1", publisher.a());
        com.google.firebase.h.d_2.b().a(new f("kotlin", "1.3.72"));
        assertEquals("fire-core/19.3.0 fire-db/19.2.1 kotlin/1.3.72", publisher.a());
    }

    @Test
    public void heartbeatAnswersFromTheTagAndTheGlobalDay() {
        d_2<com.google.firebase.e.c_2> component = b_2.a();
        assertEquals(com.google.firebase.e.c_2.class, component.a());
        assertEquals(Collections.singleton(n.b(Context.class)), component.b());
        com.google.firebase.e.c_2 info = component.c().a(container(RuntimeEnvironment.getApplication(), null));

        assertEquals(a_2.COMBINED, info.a("fire-db"));
        assertEquals(a_2.NONE, info.a("fire-db"));
        assertEquals(a_2.SDK, info.a("fire-iid"));
        // The global heartbeat was a day and an hour ago.
        RuntimeEnvironment.getApplication().getSharedPreferences("FirebaseAppHeartBeat", 0).edit()
                .putLong("fire-global", System.currentTimeMillis() - 25 * 3600 * 1000L).commit();
        assertEquals(a_2.GLOBAL, info.a("fire-iid"));
    }
}
