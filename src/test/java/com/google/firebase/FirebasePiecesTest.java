/*
 * Exercises the JSON data encoder through its builder, and the user-agent publisher and heartbeat
 * info through a component runtime built from their component definitions. The tests check the
 * exact JSON text, the joined user agent, and the sequence of heartbeat codes over shared
 * preferences.
 */
package com.google.firebase;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;
import com.google.firebase.heartbeatinfo.DefaultHeartBeatInfo;
import com.google.firebase.heartbeatinfo.HeartBeatInfo;
import com.google.firebase.heartbeatinfo.HeartBeatInfo.HeartBeat;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;
import com.google.firebase.platforminfo.GlobalLibraryVersionRegistrar;
import com.google.firebase.platforminfo.LibraryVersion;
import com.google.firebase.platforminfo.UserAgentPublisher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The three Firebase pieces, each run as the runtime that loads Firebase's components would.
 */
@RunWith(RobolectricTestRunner.class)
public class FirebasePiecesTest {

    /**
     * Its fields are fixed, so the encoded JSON can be compared as exact text.
     */
    static final class Event {
        final String name = "launch \"one\"";
        final boolean done = true;
        /**
         * A fixed instant gives the same expected string on any machine, because the timestamp
         * encoder formats in UTC.
         */
        final Date at = new Date(1767323045006L);
    }

    /** The components runtime that loads Firebase's components, with no registrars of its own. */
    private static ComponentRuntime runtime(Component<?>... components) {
        // Runnable::run makes the executor run each task on the calling thread, so components are
        // ready when get returns.
        return new ComponentRuntime(Runnable::run, Collections.emptyList(), components);
    }

    @Test
    public void jsonEncoderWritesARegisteredObjectWithItsFields() throws Exception {
        // The lambda chains named adds. The name and the Date take add(String, Object) and the
        // String and Date value encoders, the boolean takes add(String, boolean), the list takes
        // the Collection branch, and null writes a JSON null.
        DataEncoder encoder = new JsonDataEncoderBuilder()
                .registerEncoder(Event.class, (ObjectEncoder<Event>) (event, context) ->
                        context.add("name", event.name).add("done", event.done).add("at", event.at)
                                .add("tags", Arrays.asList(1, 2.5)).add("none", null))
                .build();
        // JsonWriter escapes the quotes in the name as \", and the fields appear in the order the
        // lambda adds them.
        String json = "{\"name\":\"launch \\\"one\\\"\",\"done\":true,\"at\":\"2026-01-02T03:04:05.006Z\","
                + "\"tags\":[1,2.5],\"none\":null}";
        assertEquals(json, encoder.encode(new Event()));
        StringWriter writer = new StringWriter();
        // A map with a primitive int array takes the Map branch, then the array branch, through
        // the Writer overload.
        encoder.encode(Collections.singletonMap("k", new int[]{3}), writer);
        assertEquals("{\"k\":[3]}", writer.toString());
    }

    @Test
    public void jsonEncoderRejectsASecondRegistrationAndUnknownTypes() {
        JsonDataEncoderBuilder builder = new JsonDataEncoderBuilder();
        try {
            // The cast picks the ValueEncoder overload, and the constructor already registered
            // String there. An ObjectEncoder for String would go to the other map and be accepted.
            builder.registerEncoder(String.class, (ValueEncoder<String>) (value, context) -> context.add(value));
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            // A plain Object matches no branch, and encode(Object) lets EncodingException through.
            builder.build().encode(new Object());
            fail();
        } catch (EncodingException expected) {
        }
    }

    @Test
    public void userAgentJoinsLibraryVersionsThenTheGlobalOnes() {
        // Each intoSet contribution adds one LibraryVersion to the set that the publisher's
        // factory receives.
        UserAgentPublisher publisher = runtime(DefaultUserAgentPublisher.component(),
                Component.intoSet(new LibraryVersion("fire-core", "19.3.0"), LibraryVersion.class),
                Component.intoSet(new LibraryVersion("fire-db", "19.2.1"), LibraryVersion.class))
                .get(UserAgentPublisher.class);
        // The runtime hands the versions over as a set, in no set order.
        assertEquals(new HashSet<>(Arrays.asList("fire-core/19.3.0", "fire-db/19.2.1")),
                new HashSet<>(Arrays.asList(publisher.getUserAgent().split(" "))));
        // The registrar is process-wide, so this version also appears for the publisher built
        // earlier.
        GlobalLibraryVersionRegistrar.getInstance().registerVersion(new LibraryVersion("kotlin", "1.3.72"));
        // Either injected library may come last in set order; in both cases the global part
        // follows after one space.
        assertTrue(publisher.getUserAgent().endsWith("19.3.0 kotlin/1.3.72")
                || publisher.getUserAgent().endsWith("19.2.1 kotlin/1.3.72"));
    }

    @Test
    public void heartbeatAnswersFromTheTagAndTheGlobalDay() {
        // The application is supplied as the Context component, so the storage reads the test
        // app's preferences.
        HeartBeatInfo info = runtime(DefaultHeartBeatInfo.component(),
                Component.of(RuntimeEnvironment.getApplication(), Context.class)).get(HeartBeatInfo.class);

        // Nothing is recorded yet for the tag or the global key, so both are due and both times
        // are stored.
        assertEquals(HeartBeat.COMBINED, info.getHeartBeatCode("fire-db"));
        // Both were recorded moments ago, within the day, so neither is due.
        assertEquals(HeartBeat.NONE, info.getHeartBeatCode("fire-db"));
        // A new tag is due, but the global key was just recorded, so only the tag counts.
        assertEquals(HeartBeat.SDK, info.getHeartBeatCode("fire-iid"));
        // The global heartbeat was a day and an hour ago.
        RuntimeEnvironment.getApplication().getSharedPreferences("FirebaseAppHeartBeat", 0).edit()
                .putLong("fire-global", System.currentTimeMillis() - 25 * 3600 * 1000L).commit();
        // The global time is now more than 24 hours back while the tag was just recorded, so only
        // the global check is due.
        assertEquals(HeartBeat.GLOBAL, info.getHeartBeatCode("fire-iid"));
    }
}
