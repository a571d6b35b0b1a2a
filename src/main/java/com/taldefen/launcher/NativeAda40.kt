/*
 * Bridges Kotlin to a native library, loading it once and turning its flat arrays into typed
 * results. bench reads fixed indexes of benchA's output and marks a run verified only when both
 * job hashes match with no error. solveJob flattens JSON rows into four-value groups, times solve,
 * and rebuilds JSON from its output.
 */
package com.taldefen.launcher

import app.background.BenchResult
import math.MathUtils
import org.json.JSONArray
import org.json.JSONObject
import java.security.MessageDigest

object NativeAda40 {
  init { System.loadLibrary("ada40native") }
  external fun solve(ticks:Int, flags:Int, events:DoubleArray, readouts:IntArray):DoubleArray
  external fun planA(ticks:Int, mode:Int, rate:Double):DoubleArray
  external fun hashA(seed:Long, bits:Int, rounds:Int):Long
  external fun inputA(seed:Long, count:Int):LongArray
  external fun benchA(seed:Long, density:Int, sparse:Int, teachAt:Int, bad:Int, rings:Int, detail:Int):DoubleArray
  external fun createContext(seed:Long, scale:Double, teachingBad:Int):Long
  external fun destroyContext(context:Long)
  external fun contextJobs(context:Long):Long

  fun bench(seed:Long, sparse:Int, teachAt:Int, bad:Int=10, rings:Int=64, detail:Int=2):BenchResult {
    // sparse runs use no dense fill
    val density=if(sparse>0) 0 else 1000
    val d=benchA(seed, density, sparse, teachAt, bad, rings, detail)
    // Outputs of 15 or fewer values leave both hashes empty, which makes verified false.
    val jobAHash = if(d.size>15) benchHash(d[12],d[13]) else ""
    val jobBHash = if(d.size>15) benchHash(d[14],d[15]) else ""
    val jobError = if(d.size>16) d[16].toInt() else -1
    val verified = d[5] > 0.5 && jobAHash.isNotEmpty() && jobAHash == jobBHash && jobError == 0
    // Cells and ticks are fixed in this string, so the hash varies only with seed, rings, density
    // and sparse.
    val contract = "seed=$seed;rings=$rings;cells=4096;ticks=200;density=$density;sparse=$sparse"
    val contractHash = MessageDigest.getInstance("SHA-256").digest(contract.toByteArray(Charsets.UTF_8))
      .joinToString("") { "%02x".format(it) }
    return BenchResult(d[1],d[3],verified,d[6].toLong(),d[7].toLong(),d[8].toLong(),d[10].toInt(),
      jobAHash,jobBHash,jobError,contractHash)
  }

  /**
   * Each half is truncated to Long and printed as at least eight hex digits, so 255.0 and 1.0 give
   * 000000ff00000001.
   */
  private fun benchHash(high:Double, low:Double) =
    "%08x%08x".format(high.toLong(), low.toLong())

  fun solveJob(job: JSONObject): JSONObject {
    // Out-of-range values are pulled to the ends, so 500 becomes 200 and 0 becomes 1.
    val ticks=MathUtils.clamp(job.optInt("ticks",200),1,200)
    val mode=job.optString("mode","adaptive")
    val flags=if(mode=="adaptive") 8 else 0
    val events=job.optJSONArray("events") ?: JSONArray()
    // Row i fills indexes 4i to 4i+3.
    val event=DoubleArray(events.length()*4)
    for(i in 0 until events.length()){
      val e=events.getJSONArray(i); val b=i*4
      event[b]=e.getDouble(0); event[b+1]=e.getDouble(1); event[b+2]=e.getDouble(2); event[b+3]=e.getDouble(3)
    }
    // With no readouts, one row reads the last tick at x and y, both defaulting to 13.
    val reads=job.optJSONArray("readouts") ?: JSONArray().put(JSONArray().put(ticks-1).put(job.optInt("x",13)).put(job.optInt("y",13)).put(0))
    val read=IntArray(reads.length()*4)
    for(i in 0 until reads.length()){
      val r=reads.getJSONArray(i); val b=i*4
      read[b]=r.getInt(0); read[b+1]=r.getInt(1); read[b+2]=r.getInt(2); read[b+3]=r.getInt(3)
    }
    val t0=System.nanoTime()
    val out=solve(ticks,flags,event,read)
    val wall=(System.nanoTime()-t0)/1_000_000.0
    val arr=JSONArray()
    // Readout i's two values sit at 4+2i and 5+2i, after the time and three counters.
    for(i in 0 until reads.length()) arr.put(JSONArray().put(out[4+i*2]).put(out[5+i*2]))
    return JSONObject()
      .put("compute_ms",out[0]).put("wall_ms",wall).put("updates",out[1].toLong()).put("full_updates",out[2].toLong()).put("group_skips",out[3].toLong())
      .put("values",arr).put("mode",mode).put("ticks",ticks).put("region","phone").put("engine","native")
  }
}
