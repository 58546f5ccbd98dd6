/*
 * Estimates bootstrap confidence-limit curves for a continuous distribution. Each iteration draws
 * a synthetic sample of _sampleSize values from the parent distribution by inverse transform, fits
 * a fresh instance of the same class with the chosen method, and records the fitted quantile at
 * every probability ordinate. A serial phase of _minIter iterations sizes one histogram per
 * ordinate. ForkJoin workers then keep sampling until every histogram's lowest and highest
 * confidence-limit quantiles meet the relative-error tolerance, or until _maxIter is reached.
 * Histograms are guarded by per-ordinate locks, and the iteration counter and convergence flag are
 * atomics shared by all workers. The curves are read from the histograms afterwards.
 */
package rma.stats.bootstrap;

import hec.hecmath.computation.ComputationException;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.RecursiveAction;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import rma.stats.AbstractContDist;
import rma.stats.ContDist;
import rma.stats.LogPearson3Dist;
import rma.stats.NormalDist;

@Deprecated
public class Confidence {
    private ContDist _dist;
    private AbstractContDist.FittingMethod _method;
    private int _sampleSize;
    private double[] _confidenceLimitValues;
    private double _minConfLimit;
    private double _maxConfLimit;
    private double[] _probabilityOrdinates, _independentVariableOrdinates;//ordinates in probability space and their inverse CDF values
    private double _confidence;
    private double _zAlpha;
    private double _relError;
    private int _minIter;
    private int _maxIter;
    /**
     * True samples the fitted quantile at each probability ordinate. False samples the fitted
     * probability at each parent quantile, which getConfidenceCurveValue maps back to a quantile.
     */
    private boolean _sampleProbabilityOrdinates = true;
    private boolean _keepOutputsInProbabilitySpace = false;
    private Lock[] _locks;
    private HistDist[] _ordHistDists;
    /**
     * Shared by all workers. It starts at _minIter after the serial phase, so _maxIter bounds the
     * total number of iterations, not just the parallel ones.
     */
    private AtomicInteger _numIter = new AtomicInteger(0);
    private AtomicBoolean _converge = new AtomicBoolean(false);

    private double[][] _confidenceLimitCurves;
    /**
     * For each ordinate, counts iterations in which a random draw from the fitted distribution
     * exceeded the parent quantile at that ordinate. getExpectedProbability divides it by the
     * observation count. Workers increment it while holding the array's monitor, and each
     * computation starts it from zero.
     */
    private int[] _exceedanceCountsByIndependantVariables;

    public double[] getOrdinates(){return _probabilityOrdinates;}
    public double[] getIndependentVariableOrdinates(){return _independentVariableOrdinates;}
    public HistDist[] getOrdinateHistograms(){return _ordHistDists;}
    public int getNumIter(){return _numIter.get();}
    public boolean getConverge(){return _converge.get();}
    
    public double [][] getConfidenceLimitCurves() throws ComputationException {
    	return getConfidenceLimitCurves(true);
    }

    /**
     * The cache is reused only when it exists and the flag matches. Otherwise the whole bootstrap
     * reruns with new random samples, so repeated calls can return different numbers. If
     * validation in computeConfidenceCurves rejects the inputs, null is returned.
     */
    public double [][] getConfidenceLimitCurves(boolean sampleProbabilityOrdinates) throws ComputationException{
        if(_confidenceLimitCurves != null && _sampleProbabilityOrdinates == sampleProbabilityOrdinates) {
            return _confidenceLimitCurves;
        }
        _sampleProbabilityOrdinates = sampleProbabilityOrdinates;
        computeConfidenceCurves();
        return _confidenceLimitCurves;
    }

    /**
     * The arrays are stored by reference, not copied.
     */
    public Confidence(ContDist dist, AbstractContDist.FittingMethod method, int sampleSize,
                      double [] confidenceLimitValues, double[] ordinates, double confidence, double relError, int minIter, int maxIter) {//the constructor sets the values of the CONSTANTS used in the simulation
        _dist = dist;
        _method = method;
        _sampleSize = sampleSize;
        _confidenceLimitValues = confidenceLimitValues;
        _probabilityOrdinates = ordinates;
        _confidence = confidence;
        _relError = relError;
        _minIter = minIter;
        _maxIter = maxIter;
        // With a null distribution or ordinates, _independentVariableOrdinates stays null and
        // computeConfidenceCurves will return without computing.
        if(_dist == null || _probabilityOrdinates == null) return;
        _exceedanceCountsByIndependantVariables = new int[_probabilityOrdinates.length];
        _independentVariableOrdinates = new double[_probabilityOrdinates.length];
        for(int i = 0; i < _probabilityOrdinates.length; i++) {
            // These parent quantiles are the thresholds that each iteration's random fitted draw
            // is compared against for the exceedance counts.
            _independentVariableOrdinates[i] = _dist.invCDF(_probabilityOrdinates[i]);
        }
    }
    /**
     * Computes the confidence limit curves by bootstrap sampling until the ordinate
     * histograms converge or the maximum number of iterations is reached.
     * Does nothing if the inputs are invalid.
     *
     * @throws ComputationException
     */
    public void computeConfidenceCurves() throws ComputationException { //method to compute the confidence limit curves
        // Invalid inputs return silently, leaving _confidenceLimitCurves as it was, which is null
        // on the first call.
        if(_dist == null || _sampleSize <= 0 || _confidenceLimitValues == null || _probabilityOrdinates == null ||
            _relError <= 0.) return;
        if(_confidence >= 1.) return;
        // The parallel phase needs room above the serial phase, so _maxIter must exceed _minIter.
        if(_minIter <= 0 || _maxIter <= _minIter) return;
        // For a confidence of 0.90 this is the standard normal quantile at 0.95, about 1.645.
        _zAlpha = new NormalDist().invCDF(0.5 + 0.5 * _confidence); // z value for the two-sided confidence level
        Random rnd = new Random();
        int initMinBins = 50, initMaxBins = 10000;
        ///////////////////////////iteration loop begins from here
        int numOrdinates = _probabilityOrdinates.length;
        // Indexed as [ordinate][iteration] so that each ordinate's values can be sorted on their
        // own.
        double[][] initData = new double[numOrdinates][_minIter];
        double[] oneSampleSet = new double[_sampleSize];
        ContDist distFit = null;
        Arrays.fill(_exceedanceCountsByIndependantVariables, 0);
        for (int i = 0; i < _minIter; i++) {
            for (int j = 0; j < _sampleSize; j++) {
                oneSampleSet[j] = _dist.invCDF(rnd.nextDouble());
            }
            try{
                // A new instance is built from the parent's runtime class through its public
                // no-argument constructor, so the parent class must provide one.
                Constructor<? extends ContDist> ref = _dist.getClass().getConstructor();
                distFit = ref.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            distFit.fitSampleData(oneSampleSet, _method);
            // One random variate per iteration from the fitted distribution, compared against
            // every ordinate's parent quantile below.
            double fittedDraw = distFit.invCDF(rnd.nextDouble());
            for (int k = 0; k < numOrdinates; k++) {
                initData[k][i] = getSampledValue(distFit, k);
                if(fittedDraw > _independentVariableOrdinates[k]) {
                    _exceedanceCountsByIndependantVariables[k]++;
                }
            }
        }
        // The smallest and largest confidence-limit values drive histogram sizing and the
        // convergence test. For {0.05, 0.95} they are 0.05 and 0.95.
        _minConfLimit = _confidenceLimitValues[0];//get the minimum alpha
        _maxConfLimit = _confidenceLimitValues[0];
        for (double d : _confidenceLimitValues) {
            if (d > _maxConfLimit) _maxConfLimit = d; //get the maximum alpha
            if (d < _minConfLimit) _minConfLimit = d; //get the minimum alpha
        }
        _ordHistDists = new HistDist[numOrdinates];
        for (int k = 0; k < numOrdinates; k++) {//build the initial histogram for each ordinate
            Arrays.sort(initData[k]);
            double min = initData[k][0];
            double max = initData[k][_minIter - 1];
            //uses the minimum conf. Limit to determine the quantile to be used
            int qIdx = (int) (_minConfLimit * _minIter);//determine the quantile
            double lowQVal = initData[k][qIdx];//compute value of quantile corresponding to alpha
            // The bin width is a fifth of the tolerated error at the low quantile. For example,
            // lowQVal 1000 and _relError 0.05 give a width of 10, so a range of 500 gives 50 bins.
            double prelimBinWidth = lowQVal * _relError * .2;
            // A zero width gives infinity, which casts to Integer.MAX_VALUE and is clamped to
            // 10000. A negative or NaN result clamps to 50.
            int numBins = (int) ((max - min) / prelimBinWidth);//get # of bins
            numBins = Math.min(Math.max(numBins, initMinBins), initMaxBins);//ensures lowest # of bins is 50 and highest is 10000
            // Each histogram spans the minimum to maximum of its ordinate's serial-phase data and
            // is seeded with all of that data.
            _ordHistDists[k] = new HistDist(numBins, min, max);
            _ordHistDists[k].addObservations(initData[k]);
        }
        _numIter.set(_minIter);
        _locks = new Lock[numOrdinates];
        for (int k = 0; k < numOrdinates; k++) {
            _locks[k] = new ReentrantLock();
        }
        _converge.set(false);
        // The root task forks one sampling worker per available processor, and invoke blocks until
        // all of them stop.
        ForkJoinPool pool = new ForkJoinPool();
        SyncSample sample = new SyncSample(Runtime.getRuntime().availableProcessors());
        pool.invoke(sample);
        int numCurves = _confidenceLimitValues.length;
        // Indexed [curve][ordinate], where curve j corresponds to _confidenceLimitValues[j].
        _confidenceLimitCurves = new double[numCurves][numOrdinates];
        for (int j = 0; j < numCurves; j++) {
            for (int k = 0; k < numOrdinates; k++) {
                _confidenceLimitCurves[j][k] = getConfidenceCurveValue(k, j);
            }
        }
    }
    private double getConfidenceCurveValue(int ordinate, int curve) {//determine the confidence ordinates at each simulation
        // In this mode the histogram quantile is mapped through the parent's inverse CDF before
        // being returned.
        if(!_sampleProbabilityOrdinates && !_keepOutputsInProbabilitySpace)
            return _dist.invCDF(_ordHistDists[ordinate].invCDF(_confidenceLimitValues[curve]));
        return _ordHistDists[ordinate].invCDF(_confidenceLimitValues[curve]);
    }
    private double getSampledValue(ContDist distFit, int k) {//returns the quantile of the fitted distribution at the ordinate, or its probability at the parent quantile
        if(_sampleProbabilityOrdinates)
            return distFit.invCDF(_probabilityOrdinates[k]);// compute the prob. <= prob. ordinate 
        // Otherwise the fitted probability at the parent quantile, by bisection on the inverse CDF.
        double lo = 0., hi = 1.;
        for (int i = 0; i < 50; i++) {
            double mid = 0.5 * (lo + hi);
            if (distFit.invCDF(mid) < _independentVariableOrdinates[k]) lo = mid; else hi = mid;
        }
        return 0.5 * (lo + hi);
    }
    /**
     * Several workers add to the same ordinate's histogram, so each addition takes that ordinate's
     * lock.
     */
    private boolean syncAddObservation(int k, double obs) {//adds an observation to the ordinate's histogram in a thread safe way
        _locks[k].lock();
        try {
            return _ordHistDists[k].addObservation(obs);
        }finally {
            _locks[k].unlock();
        }
    }
    private boolean syncAllOrdinatesConverged() {
        // A null histogram array counts as converged, which stops the worker loop.
        if(_ordHistDists == null) return true;
        int numOrdinates = _ordHistDists.length;
        for (int k = 0; k < numOrdinates; k++) {
            if (!syncOrdinateConverged(k))
                return false;
        }
        return true;
    }

    /**
     * Uses the large-sample variance of a sample quantile, p(1-p)/(n·f(q)²), and requires z·sd/q ≤
     * relError/2 at both the min and max limits. Example: p=0.05, n=1000, f=0.01 gives a variance
     * of 0.475 and sd ≈ 0.689; with z=1.645 and q=100 the ratio is about 0.0113, which is within
     * 0.025. The tests are written negated so that a NaN, for instance from a zero density, counts
     * as not converged.
     */
    private boolean syncOrdinateConverged(int k) {
        HistDist histDist = _ordHistDists[k];
        _locks[k].lock();
        try {
            double qVal = histDist.invCDF(_minConfLimit);//computes the quantile at low alpha
            double qSlope = histDist.getPDF(qVal);//slope of the CDF curve at the quantile
            double variance = _minConfLimit * (1.0 - _minConfLimit) / (histDist.getNumObs() * qSlope * qSlope);
            if (!(Math.abs(_zAlpha * Math.sqrt(variance) / qVal) <= _relError * 0.5)) //.5 because the conf. interval either left tail or right tail = 1-conf./2
                return false;//variance estimate of the sample quantile

            qVal = histDist.invCDF(_maxConfLimit);//computes the quantile at high alpha
            qSlope = histDist.getPDF(qVal);
            variance = _maxConfLimit * (1.0 - _maxConfLimit) / (histDist.getNumObs() * qSlope * qSlope);//variance estimate of the sample quantile
            if (!(Math.abs(_zAlpha * Math.sqrt(variance) / qVal) <= _relError * 0.5))
                return false;

            return true;
        }finally {
            _locks[k].unlock();
        }
    }


    /**
     * A task with _numForks > 0 only forks that many leaf tasks; leaf tasks, with zero forks, run
     * the sampling loop.
     */
    private class SyncSample extends RecursiveAction{
        private static final long serialVersionUID = 3524889643976333282L;
        private int _numForks;
        public SyncSample(int numForks){
            _numForks = numForks;
        }
        @Override
        protected void compute() {
            if(_numForks > 0){
                List<SyncSample> subSamples = new ArrayList<SyncSample>();
                for(int i = 0; i < _numForks; i++){
                    subSamples.add(new SyncSample(0));
                }
                invokeAll(subSamples);
                return;
            }
            // Each worker keeps its own Random, sample buffer and fitted instance because these
            // are overwritten on every iteration.
            Random rnd = new Random();
            double[] oneSampleSet = new double[_sampleSize];
            int numOrdinates = _ordHistDists.length;
            ContDist distFit = null;
            try{
                Constructor<? extends ContDist> ref = _dist.getClass().getConstructor();
                distFit = ref.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The limit check and the increment are separate steps, so several workers can pass
            // the check together and the final count can go a little past _maxIter.
            while (_numIter.get() < _maxIter && !_converge.get()) {
                for (int j = 0; j < _sampleSize; j++)
                    oneSampleSet[j] = _dist.invCDF(rnd.nextDouble());

                distFit.fitSampleData(oneSampleSet, _method);
                double fittedDraw = distFit.invCDF(rnd.nextDouble());
                for (int k = 0; k < numOrdinates; k++) {
                    double obs = getSampledValue(distFit, k);//compute the prob. <= prob. ordinate of the newly fit data
                    syncAddObservation(k, obs);
                    if(fittedDraw > _independentVariableOrdinates[k])
                        synchronized(_exceedanceCountsByIndependantVariables) {_exceedanceCountsByIndependantVariables[k]++;}
                }
                _numIter.incrementAndGet();
                // After every iteration, each worker re-tests all ordinates, locking them one at a
                // time, and publishes the result for every worker to see.
                _converge.set(syncAllOrdinatesConverged());
            }
        }
    }
    public static double [][] computeWithEmpirical(double[] prob, double[] values, int years, double lowerConfidenceLevel, double upperConfidenceLevel){
        return null;
    }
    /**
     * Demo run: a LogPearson3 parent, samples of 80, 5% and 95% limits, 90% confidence, 5%
     * relative error, and 100 to 1,000,000 iterations. It prints each ordinate's lower limit, one
     * minus the expected probability, the parent quantile and the upper limit.
     */
    public static void main(String[] args) throws ComputationException{
        int n = Runtime.getRuntime().availableProcessors();
        System.out.println("Processors: " + n);
        LogPearson3Dist expDist = new LogPearson3Dist(3.031,.661,-0.87);
        long startTime = System.currentTimeMillis();
        double [] probs = new double[]{.001, .01, .1, .5, .9, .99, .999};
        Confidence c = new Confidence(expDist, AbstractContDist.FittingMethod.ProductMoments, 80, new double[] {0.05,.95}, probs, .90, .05, 100, 1000000);
        double [][] curves = c.getConfidenceLimitCurves();
        double[] exProb = c.getExpectedProbability();
        long endTime = System.currentTimeMillis();
        long time = endTime - startTime;
        System.out.println("Compute Time(s): " + (double)time/1000);
        System.out.println("Iterations     : " + c.getNumIter());
        System.out.println("Time(ms)/iter  : " + (double)time/(double)c.getNumIter());

        System.out.println("Probability,lower,mean,invcdf,upper");
        for(int i = 0; i < exProb.length; i++) {
            System.out.println(probs[i] + "," + curves[0][i] + "," + (1-exProb[i]) + "," + expDist.invCDF(probs[i]) + "," + curves[1][i]);
        }
        System.out.println("done");
    }
    /**
     * The fraction of iterations whose random fitted draw exceeded the parent quantile; for
     * example, 120 out of 1000 gives 0.12. The histograms must already exist, so the curves have
     * to be computed first.
     */
    private double[] getExpectedProbability() {
        double [] retval = new double[_probabilityOrdinates.length];
        for(int k = 0; k < retval.length; k++) {
            retval[k] = (double)_exceedanceCountsByIndependantVariables[k] / (double)_ordHistDists[k].getNumObs();
        }
        return retval;
    }
}
