/*
 * Static logging front end that passes each message to the shared sink in field b only when the
 * message level is at least the threshold a, which starts at 2. Helper overloads fix the level at
 * 0, 1, 2 or 4, and two of them prefix the current thread id. Timing works in pairs: e(String)
 * stores a start time and message under a fresh id and returns that id. a(Integer) then logs the
 * elapsed milliseconds for that id and removes its entries from both maps.
 */
package com.xiaomi.a.a.c;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class c_2
{
  private static int a = 2;
  private static a_2 b = new b_2();
  private static final HashMap<Integer, Long> c = new HashMap<Integer, Long>();
  private static final HashMap<Integer, String> d = new HashMap<Integer, String>();
  /**
   * Returned as the id when timing is off. It is never stored, so a(Integer) ignores it.
   */
  private static final Integer e = Integer.valueOf(-1);

  private static AtomicInteger f = new AtomicInteger(1);

  public static int a()
  {
    return a;
  }

  public static void a(int level, String message)
  {
    // With the default threshold of 2, level 0 and level 1 messages are dropped.
    if (level >= a)
      b.log(message);
  }

  public static void a(int level, String message, Throwable throwable)
  {
    if (level >= a)
      b.log(message, throwable);
  }

  public static void a(int level, Throwable throwable)
  {
    if (level >= a)
      b.log("", throwable);
  }

  // Timings are only tracked when the level is 1 or lower.
  public static void a(Integer id)
  {
    if (a > 1)
      return;
    if (!c.containsKey(id))
      return;
    long startTime = c.remove(id).longValue();
    String name = d.remove(id);
    long elapsed = System.currentTimeMillis() - startTime;
    b.log(name + " ends in " + elapsed + " ms");
  }

  public static void a(String message)
  {
    a(2, "[Thread:" + Thread.currentThread().getId() + "] " + message);
  }

  public static void a(String message, Throwable throwable)
  {
    a(4, message, throwable);
  }

  public static void a(Throwable throwable)
  {
    a(4, throwable);
  }

  public static void b(String message)
  {
    a(0, message);
  }

  public static void c(String message)
  {
    a(1, "[Thread:" + Thread.currentThread().getId() + "] " + message);
  }

  public static void d(String message)
  {
    a(4, message);
  }

  public static Integer e(String message)
  {
    if (a > 1)
      return e;
    // Ids start at 2 because the counter begins at 1 and is incremented before use.
    Integer id = Integer.valueOf(f.incrementAndGet());
    c.put(id, Long.valueOf(System.currentTimeMillis()));
    d.put(id, message);
    b.log(message + " starts");

    return id;
  }

}
