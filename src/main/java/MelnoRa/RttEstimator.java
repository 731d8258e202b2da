/*
 * Tracks round-trip time samples as a minimum, a smoothed average and a variance, and derives a
 * timeout from them.
 */
package MelnoRa;

class RttEstimator {
  private int minRtt;
  
  private int smoothedRtt;
  
  private int rttVar;
  
  private int latestRtt;
  
  private long startTime;
  
  public RttEstimator() {
    this.minRtt = Integer.MAX_VALUE;
    this.smoothedRtt = 0;
    this.startTime = 0L;
  }
  
  public void onSample(int rttSample, int ackDelay) {
    if (this.startTime == 0L)
      this.startTime = System.currentTimeMillis(); 
    this.latestRtt = rttSample;
    if (rttSample < this.minRtt)
      this.minRtt = rttSample; 
    // Example: a first sample of 100 gives a smoothed value of 100 and a variance of 50. A second
    // sample of 140 with an ack delay of 10 exceeds 100 + 10, so 130 is used. That gives a
    // smoothed value of (700 + 130) / 8 = 103 and a variance of (150 + 27) / 4 = 44 in integer
    // division. A first sample of 0 leaves the smoothed value at 0, so the next sample seeds
    // again.
    if (this.smoothedRtt == 0) {
      this.smoothedRtt = rttSample;
      this.rttVar = rttSample / 2;
    } else {
      if (this.minRtt + ackDelay < this.latestRtt)
        rttSample = this.latestRtt - ackDelay; 
      this
        .smoothedRtt = (7 * this.smoothedRtt + rttSample) / 8;
      int rttVarSample = Math.abs(this.smoothedRtt - rttSample);
      this.rttVar = (3 * this.rttVar + rttVarSample) / 4;
    } 
  }
  
  /**
   * With the values above and an offset of 0, this is 103 + 176 = 279; with no samples, the
   * fallbacks give 333 + 664 plus the offset.
   */
  public long computeTimeout(long offset) {
    return getSmoothedRtt() + Math.max(4 * 
        getRttVar(), 1) + offset;
  }
  
  public int getSmoothedRtt() {
    return (this.smoothedRtt == 0) ? 333 : this.smoothedRtt;
  }
  
  public int getRttVar() {
    return (this.rttVar == 0) ? 166 : this.rttVar;
  }
  
  public int getLatestRtt() {
    return this.latestRtt;
  }
  
  public long getStartTime() {
    return this.startTime;
  }
  
  @Override
  public String toString() {
    return "[RTT]: min_rtt(" + this.minRtt + "), smoothed_rtt(" + this.smoothedRtt + "), rttvar(" + this.rttVar + "), latest_rtt(" + this.latestRtt + ")";
  }
}
