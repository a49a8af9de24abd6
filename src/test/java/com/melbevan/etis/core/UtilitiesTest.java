/*
 * Exercises standalone helpers, one per test: a zip round trip and the refusal of an entry that
 * climbs out of the target, a scheduler's start and stop bookkeeping, password hashing and rule
 * checks, the journaling and read-only bean proxies, locale-free key matching in a hash set, and
 * reverse-id path building. Each test builds its own inputs. The only state the tests share is the
 * temporary directory field, which JUnit fills before each test.
 */
package com.melbevan.etis.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melbevan.aop.proxy.ImmutableObject;
import com.melbevan.aop.proxy.JournaledObject;
import com.melbevan.etis.beans.CountryCode;
import com.melbevan.etis.beans.LanguageCode;
import com.melbevan.etis.content.beans.StringFqn;
import com.melbevan.etis.deliverable.beans.DeliverableKey;
import com.melbevan.etis.deliverable.beans.DeliverableType;
import com.melbevan.etis.deliverable.beans.VariantId;
import com.melbevan.etis.util.ZipUtil;
import com.melbevan.etis.vehicle.beans.PhysicalVehicle;
import com.melbevan.etis.vehicle.beans.Registration;
import com.melbevan.etis.vehicle.beans.Vin;
import com.melbevan.utils.crypt.CryptException;
import com.melbevan.utils.crypt.CryptUtility;
import com.melbevan.utils.crypt.PasswordRuleValidator;
import com.melbevan.utils.task.TaskScheduler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Utilities job: ZipUtil, TaskScheduler, CryptUtility, PasswordRuleValidator, the javassist proxies
 * and StringFqn.
 */
class UtilitiesTest {

    /**
     * JUnit creates a fresh directory for each test and removes it afterwards, so archive names
     * and extraction targets cannot collide between tests.
     */
    @TempDir
    Path temp;

    @Test
    void zipsUnzipsAndRefusesZipSlip() throws Exception {
        File source = temp.resolve("src").toFile();
        // The file sits in a subdirectory, so the round trip also checks that the relative path
        // sub/a.txt is kept inside the archive.
        Files.createDirectories(source.toPath().resolve("sub"));
        Files.write(source.toPath().resolve("sub/a.txt"), "alpha".getBytes(StandardCharsets.UTF_8));
        File zip = temp.resolve("out.zip").toFile();
        ZipUtil.zip(source, zip);
        File target = temp.resolve("dst").toFile();
        ZipUtil.unzip(zip, target);
        assertEquals("alpha", new String(Files.readAllBytes(target.toPath().resolve("sub/a.txt")),
                StandardCharsets.UTF_8));

        File evil = temp.resolve("evil.zip").toFile();
        // The archive is written by hand so it can hold an entry named "../escaped.txt", which
        // would land directly in temp if it were extracted under dst2.
        try (OutputStream out = Files.newOutputStream(evil.toPath()); ZipOutputStream zout = new ZipOutputStream(out)) {
            zout.putNextEntry(new ZipEntry("../escaped.txt"));
            zout.write(1);
            zout.closeEntry();
        }
        assertThrows(IOException.class, () -> ZipUtil.unzip(evil, temp.resolve("dst2").toFile()));
        // The file must be absent as well as the exception thrown, which shows the entry is
        // refused before any byte is written outside the target.
        assertFalse(temp.resolve("escaped.txt").toFile().exists());
    }

    @Test
    void schedulesAndStopsTasks() throws Exception {
        TaskScheduler scheduler = new TaskScheduler(Executors.newSingleThreadScheduledExecutor());
        // A count of three means the 10 ms task must run at least three times before the wait
        // succeeds, so a task that runs only once fails the test.
        CountDownLatch runs = new CountDownLatch(3);
        Runnable task = runs::countDown;
        scheduler.start(task, 10, TimeUnit.MILLISECONDS);
        assertTrue(runs.await(5, TimeUnit.SECONDS));
        // The lambda's runtime class is the lookup key, so stopping by task.getClass() finds the
        // task that start registered, and true reports that a match was found.
        assertTrue(scheduler.stop(task.getClass()));
        assertTrue(scheduler.getScheduledTasks().isEmpty());
        // The cast picks the Future overload of stop, and a null future yields false instead of an
        // exception.
        assertFalse(scheduler.stop((java.util.concurrent.Future) null));
        scheduler.stop();
    }

    @Test
    void hashesAndValidatesPasswords() throws Exception {
        // SHA-1 of "abc", Base64 encoded
        assertEquals("qZk+NkcGgWq6PiVxeFDCbJzQ2J0=", CryptUtility.encrypt("abc"));
        // A null input surfaces as the library's CryptException, not as a bare
        // NullPointerException.
        assertThrows(CryptException.class, () -> CryptUtility.encrypt(null));

        // Only "abc123" passes. Five characters ("abc12") is refused where six pass, as are all
        // digits, all letters, and a hyphen added to an otherwise valid password.
        assertTrue(PasswordRuleValidator.validate("abc123", "tester"));
        assertFalse(PasswordRuleValidator.validate("abc12", "tester"));
        assertFalse(PasswordRuleValidator.validate("123456", "tester"));
        assertFalse(PasswordRuleValidator.validate("abcdef", "tester"));
        assertFalse(PasswordRuleValidator.validate("abc-123", "tester"));
        // "Tester1" matches the user name "tester1" apart from case and is refused, while a blank
        // user name on the next line makes even a valid password fail.
        assertFalse(PasswordRuleValidator.validate("Tester1", "tester1"));
        assertFalse(PasswordRuleValidator.validate("abc123", " "));
    }

    @Test
    void proxiesJournalAndGuardBeans() throws Exception {
        PhysicalVehicle vehicle = PhysicalVehicle.getInstance(new Vin("WF0AXXGCDA1234567"), null);

        // The proxy is a different object from the vehicle, so it keeps its own copies of the
        // fields, and setter calls go through it to the target.
        PhysicalVehicle journal = JournaledObject.newInstance(vehicle);
        assertNotSame(vehicle, journal);
        Vin readVin = new Vin("WF0AXXGCDA7654321");
        journal.setReadVin(readVin);
        journal.setRegistrationList(Collections.singletonList(new Registration()));
        // both changes reach the vehicle, only the @Journal one is kept in the journal copy
        assertSame(readVin, vehicle.getReadVin());
        assertEquals(1, vehicle.getRegistrationList().size());
        // The reflective reads see the proxy's own field storage rather than the target's: readVin
        // was copied there, while registrationList stayed null.
        assertSame(readVin, field(journal, "readVin"));
        assertNull(field(journal, "registrationList"));
        assertSame(vehicle, JournaledObject.getProxyTarget(journal));

        PhysicalVehicle guarded = ImmutableObject.newInstance(vehicle);
        assertEquals(vehicle.getVin(), guarded.getVin());
        // The read-only proxy passes getters through but refuses setters with a runtime exception,
        // and the next check shows the target's VIN is unchanged.
        assertThrows(RuntimeException.class, () -> guarded.setVin(readVin));
        assertEquals(new Vin("WF0AXXGCDA1234567"), vehicle.getVin());
        assertSame(vehicle, ImmutableObject.getProxyTarget(guarded));
    }

    /**
     * Looks the field up on PhysicalVehicle itself, because getDeclaredField on the proxy's
     * runtime class would not find fields inherited from its superclass; setAccessible lets it
     * read a field that is not public.
     */
    private static Object field(PhysicalVehicle proxy, String name) throws Exception {
        Field field = PhysicalVehicle.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(proxy);
    }

    @Test
    void aDeliverableKeyWithoutLocaleIsFoundInAHashSetByALocalisedKey() {
        // The stored key has a null language and country, while the probe key has English and UK.
        Set<DeliverableKey> keys = new HashSet<>(List.of(new DeliverableKey(new VariantId(42), null, null, DeliverableType.WSM)));
        DeliverableKey english = new DeliverableKey(new VariantId(42), LanguageCode.ENGLISH, CountryCode.UK, DeliverableType.WSM);
        assertTrue(english.equals(keys.iterator().next()));
        // HashSet picks the bucket by hashCode before it calls equals, so contains succeeds only
        // if the hash ignores the locale parts that equals also ignores.
        assertTrue(keys.contains(english));
    }

    @Test
    void addsReverseIdAsItsOwnElements() {
        // For "12345", the last digit 5 and then 4 become separate elements and the remaining
        // "123" becomes one element, giving "5/4/123".
        assertEquals("5/4/123", new StringFqn().addReverseId("12345").toString());
        // Reverse-id elements are appended after any elements already added, so the result keeps
        // "en/procs" in front.
        assertEquals("en/procs/5/4/123", new StringFqn().add("en").add("procs").addReverseId("12345").toString());
    }
}
