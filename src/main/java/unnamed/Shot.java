/*
 * Moves a target point along a chain of two-phase segments in fixed-point arithmetic.
 * computeTrajectory plans each segment from a ground point: velocity drives it until breakPoint,
 * then pullVector takes over until endPoint. advance walks the elapsed time through those phases
 * and starts a new segment when one ends, then rotates the result by angle into target. reset,
 * relaunch and launch seed the start point and per-shot values. Every computeTrajectory call also
 * changes power, drag and threshold, so the number of calls shapes later segments.
 */
package unnamed;

public class Shot {

    public int angle;
    public int tickAccumulator;
    public int direction;
    /**
     * launch sets 1; advance moves 1 to 2 and 3 to 0 on entering a second phase, and 2 to 3 when a
     * segment ends; only state 0 rotates angle.
     */
    public int state;
    public int threshold;
    public int baseDistance;
    public int maxDistance;

    public Vec2 position = new Vec2();
    public Vec2 target = new Vec2();
    public Vec2 velocity = new Vec2();
    public Vec2 pullVector = new Vec2();
    public Vec2 offset = new Vec2();
    /**
     * advance reuses wind as the current rate of change of position, rotated like target.
     */
    public Vec2 wind = new Vec2();
    public Vec2 ground = new Vec2();
    public Vec2 forceVector = new Vec2();
    public Vec2 anchor;
    public Vec2 gravityVector;

    public int stepDelay;
    public int elapsed;
    public int breakPoint;
    public int endPoint;
    public int power;
    public byte strength;
    public byte weight;
    public byte accuracy;
    public byte spin;
    public byte windFactor;
    public byte luck;
    public int drag;
    public int settleTimer;

    /**
     * weight is also kept as luck. Accuracy is forced to 100 and wind to 0.
     */
    public Shot(byte strength, byte weight, byte accuracy, byte spin) {
        this.anchor = new Vec2();
        this.gravityVector = new Vec2();
        this.strength = strength;
        this.weight = weight;
        this.luck = weight;
        this.accuracy = 100;
        this.windFactor = 0;
        this.spin = spin;
        // reset has already planned one segment and the call below plans another, so power decay
        // and drag are applied twice before the first advance.
        this.reset();
        this.angle = 180;
        this.computeTrajectory();
    }

    public void reset() {
        byte acc = this.accuracy;
        byte wt = this.weight;
        this.angle = 0;
        this.tickAccumulator = 0;
        this.direction = -1;
        this.power = 85 - FixedMath.toInt(10 * FixedMath.toFixed(100 - this.strength) / 100);
        this.baseDistance = FixedMath.toFixed(55) - 50 * FixedMath.toFixed(acc) / 100;
        int spread = 40 - FixedMath.toInt(FixedMath.toFixed(15) * wt / 100);
        this.maxDistance = this.baseDistance + spread * this.offset.length() / 100;
        this.drag = 0;
        this.threshold = this.maxDistance;
        int startX;
        // For a draw r from randomBelow(20), startX is r - 30 on one branch and 300 - r on the
        // other; wind x becomes +10 when startX > 0 and -10 otherwise.
        if (GameWorld.randomBelow(100) > 50) {
            startX = GameWorld.randomBelow(20) - 30;
        } else {
            startX = 300 - GameWorld.randomBelow(20);
        }

        this.position.set(FixedMath.toFixed(startX), FixedMath.toFixed(-20));
        this.target.set(FixedMath.toFixed(startX), FixedMath.toFixed(-20));
        if (startX > 0) {
            this.wind.set(FixedMath.toFixed(10), 0);
        } else {
            this.wind.set(FixedMath.toFixed(-10), 0);
        }

        this.state = 0;
        this.computeTrajectory();
    }

    /**
     * Moves the start point the way reset does, but leaves power, drag, thresholds and state as
     * they are.
     */
    public void relaunch() {
        int startX;
        if (GameWorld.randomBelow(100) > 50) {
            startX = GameWorld.randomBelow(20) - 30;
        } else {
            startX = 300 - GameWorld.randomBelow(20);
        }

        this.position.set(FixedMath.toFixed(startX), FixedMath.toFixed(-20));
        this.target.set(FixedMath.toFixed(startX), FixedMath.toFixed(-20));
        if (startX > 0) {
            this.wind.set(FixedMath.toFixed(10), 0);
        } else {
            this.wind.set(FixedMath.toFixed(-10), 0);
        }

        this.angle = 180;
        this.computeTrajectory();
    }

    public void launch() {
        byte str = this.strength;
        byte spinValue = this.spin;
        byte acc = this.accuracy;
        byte wt = this.weight;
        byte windValue = this.windFactor;
        // For spin 80, lift is 600·toFixed(20)/100; with windFactor 0, windLift equals
        // toFixed(100). Both are subtracted from y.
        int lift = 600 * FixedMath.toFixed(100 - spinValue) / 100;
        int windLift = 100 * FixedMath.toFixed(100 - windValue) / 100;
        int newX = this.target.x + this.wind.x * (100 - spinValue) / 200;
        int newY = this.target.y - lift - windLift;
        // Each coordinate is clamped to plus or minus toFixed(1200) before it becomes the new
        // start point.
        int limit = 1200;
        if (newX < FixedMath.toFixed(-limit)) {
            newX = FixedMath.toFixed(-limit);
        }

        if (newX > FixedMath.toFixed(limit)) {
            newX = FixedMath.toFixed(limit);
        }

        if (newY < FixedMath.toFixed(-limit)) {
            newY = FixedMath.toFixed(-limit);
        }

        if (newY > FixedMath.toFixed(limit)) {
            newY = FixedMath.toFixed(limit);
        }

        this.offset.set(newX, newY);
        this.position.copyFrom(this.offset);
        this.angle = 0;
        this.tickAccumulator = 0;
        this.direction = -1;
        this.power = 85 - FixedMath.toInt(10 * FixedMath.toFixed(100 - str) / 100);
        this.baseDistance = FixedMath.toFixed(55) - 50 * FixedMath.toFixed(acc) / 100;
        int spread = 40 - FixedMath.toInt(FixedMath.toFixed(15) * wt / 100);
        this.maxDistance = this.baseDistance + spread * this.offset.length() / 100;
        this.drag = 0;
        this.threshold = this.maxDistance;
        this.state = 1;
        this.computeTrajectory();
    }

    public Vec2 getTarget() {
        return this.target;
    }

    public void computeTrajectory() {
        byte str = this.strength;
        byte wt = this.weight;
        byte luckValue = this.luck;
        // In state 1 the segment starts from target and heads for offset; otherwise it starts
        // where the previous segment ended (held in offset) and heads for a corner threshold away.
        if (this.state == 1) {
            this.ground.copyFrom(this.target);
        } else {
            this.ground.copyFrom(this.offset);
            // next target lies in the neighbouring quadrant
            if (this.offset.x <= 0 && this.offset.y < 0) {
                this.offset.set(0 - this.threshold, 0 + this.threshold);
            } else if (this.offset.x < 0 && this.offset.y > 0) {
                this.offset.set(0 + this.threshold, 0 + this.threshold);
            } else if (this.offset.x > 0 && this.offset.y > 0) {
                this.offset.set(0 + this.threshold, 0 - this.threshold);
            } else {
                this.offset.set(0 - this.threshold, 0 - this.threshold);
            }
        }

        this.gravityVector.copyFrom(this.wind);
        this.settleTimer = 0;
        this.elapsed = 0;
        this.velocity.copyFrom(this.offset);
        this.velocity.subtract(this.ground);
        this.velocity.normalize();
        int speed;
        // States 1 and 2 move at a fixed speed. States 0 and 3 use a base speed that falls as luck
        // rises, plus a random part below jitter, or -jitter/2 when jitter is not positive.
        if (this.state != 0 && this.state != 3) {
            speed = FixedMath.toFixed(4000);
        } else {
            int luckFixed = FixedMath.toFixed(luckValue);
            int baseSpeed = FixedMath.toFixed(5000) - 4000 * luckFixed / 100;
            int jitter = 100 - FixedMath.toInt(100 * luckFixed / 100);
            speed = baseSpeed + FixedMath.toFixed(jitter > 0 ? GameWorld.randomBelow(jitter) : 0 - jitter / 2);
        }

        this.velocity.multiply(speed);
        // pullVector points back from the destination toward ground with the same magnitude, so
        // the second phase works against velocity.
        this.pullVector.copyFrom(this.ground);
        this.pullVector.subtract(this.offset);
        this.pullVector.normalize();
        this.pullVector.multiply(speed);
        Vec2 distance = new Vec2();
        distance.copyFrom(this.offset);
        distance.subtract(this.ground);
        // endPoint first holds sqrt(|2·distance / velocity|), divided on the axis where velocity's
        // component is larger.
        if (Math.abs(this.velocity.x) > Math.abs(this.velocity.y)) {
            this.endPoint = FixedMath.sqrt(Math.abs(FixedMath.divide(distance.x * 2, this.velocity.x)));
        } else {
            this.endPoint = FixedMath.sqrt(Math.abs(FixedMath.divide(distance.y * 2, this.velocity.y)));
        }

        // breakPoint is half of that time after launch and power percent of it otherwise: power 80
        // with endPoint 10 gives 8.
        if (this.state == 1) {
            this.breakPoint = this.endPoint / 2;
        } else {
            int powerValue = this.power;
            this.breakPoint = this.endPoint * powerValue / 100;
        }

        // anchor and forceVector are the first phase's rate and position at breakPoint, from the
        // same formulas advance uses, so the second phase starts where the first ends.
        this.anchor.copyFrom(this.velocity);
        this.anchor.multiply(this.breakPoint);
        this.forceVector.copyFrom(this.velocity);
        this.forceVector.multiply(this.breakPoint);
        this.forceVector.multiply(this.breakPoint);
        this.forceVector.divide(512);
        this.forceVector.add(this.ground);
        // endPoint becomes breakPoint plus the time it takes pullVector to cancel anchor on the
        // chosen axis.
        if (Math.abs(this.velocity.x) > Math.abs(this.pullVector.y)) {
            this.endPoint = this.breakPoint - FixedMath.divide(this.anchor.x, this.pullVector.x);
        } else {
            this.endPoint = this.breakPoint - FixedMath.divide(this.anchor.y, this.pullVector.y);
        }

        // offset now holds where the second phase ends; the next call in a state other than 1
        // starts from here.
        this.offset.copyFrom(this.pullVector);
        this.offset.multiply(this.endPoint - this.breakPoint);
        this.offset.multiply(this.endPoint - this.breakPoint);
        this.offset.divide(FixedMath.toFixed(2));
        Vec2 anchorPart = new Vec2();
        anchorPart.copyFrom(this.anchor);
        anchorPart.multiply(this.endPoint - this.breakPoint);
        this.offset.add(anchorPart);
        this.offset.add(this.forceVector);
        int strengthFixed = FixedMath.toFixed(100 - str);
        // power drops by at least 5 per call, more as strength falls, and is floored at minPower;
        // a random draw can then add a bonus that grows as weight falls.
        int decay = 5 + FixedMath.toInt(3 * strengthFixed / 100);
        this.power -= decay;
        int minPower = 70 + FixedMath.toInt(30 * strengthFixed / 100);
        if (this.power < minPower) {
            this.power = minPower;
        }

        int weightFixed = FixedMath.toFixed(100 - wt);
        if (FixedMath.toInt(30 * weightFixed / 100) >= GameWorld.randomBelow(100)) {
            int bonus = FixedMath.toInt(30 * weightFixed / 100);
            this.power += bonus;
        }

        // stepDelay is the time advance spends per degree of rotation in state 0; weight and a
        // random draw shorten it from 25.
        this.stepDelay = 25;
        this.stepDelay -= FixedMath.toInt(6 * FixedMath.toFixed(wt) / 100);
        this.stepDelay -= FixedMath.toInt(12 * FixedMath.toFixed(GameWorld.randomBelow(100)) / 100);
        // drag grows with every call, so threshold shrinks segment after segment: drag 50 halves
        // maxDistance, and from 100 upward threshold is at most zero before the baseDistance
        // floor.
        this.drag += 30 + FixedMath.toInt(20 * FixedMath.toFixed(str) / 100);
        if (this.drag < 0) {
            this.drag = 0;
        }

        this.threshold = this.maxDistance - this.maxDistance * this.drag / 100;
        if (this.threshold < this.baseDistance) {
            this.threshold = this.baseDistance;
        }

    }

    public void advance(int delta) {
        if (this.state == 0) {
            // One degree per full stepDelay of accumulated time, with the remainder carried over;
            // direction 1 counts up, any other value counts down, and angle wraps into 0..359.
            for(this.tickAccumulator += delta; this.tickAccumulator >= this.stepDelay; this.tickAccumulator -= this.stepDelay) {
                if (this.direction == 1) {
                    ++this.angle;
                } else {
                    --this.angle;
                }

                if (this.angle >= 360) {
                    this.angle -= 360;
                }

                if (this.angle < 0) {
                    this.angle += 360;
                }
            }
        }

        this.elapsed += delta;
        // time is elapsed divided by 1000 in fixed point, the same unit as breakPoint and
        // endPoint.
        int time = FixedMath.toFixed(this.elapsed) / 1000;
        if (time < this.breakPoint) {
            this.position.copyFrom(this.velocity);
            this.position.multiply(time);
            this.position.multiply(time);
            this.position.divide(512);
            this.position.add(this.ground);
            this.wind.copyFrom(this.velocity);
            this.wind.multiply(time);
        } else if (time < this.endPoint) {
            int sinceBreak = time - this.breakPoint;
            this.position.copyFrom(this.pullVector);
            this.position.multiply(sinceBreak);
            this.position.multiply(sinceBreak);
            this.position.divide(512);
            Vec2 anchorPart = new Vec2();
            anchorPart.copyFrom(this.anchor);
            anchorPart.multiply(sinceBreak);
            this.position.add(anchorPart);
            this.position.add(this.forceVector);
            this.wind.copyFrom(this.pullVector);
            this.wind.multiply(sinceBreak);
            this.wind.add(this.anchor);
            if (this.state == 1) {
                this.state = 2;
            } else if (this.state == 3) {
                this.state = 0;
            }
        } else {
            // Past endPoint, the segment's time is taken off elapsed, the next segment is planned
            // and the leftover time is replayed in its first phase, capped at breakPoint. wind is
            // zeroed first, so gravityVector copies zero.
            if (this.state == 2) {
                this.state = 3;
            }

            this.elapsed -= FixedMath.toInt(this.endPoint * 1000);
            this.wind.set(0, 0);
            this.computeTrajectory();
            int restart = FixedMath.toFixed(this.elapsed) / 1000;
            if (restart > this.breakPoint) {
                restart = this.breakPoint;
            }

            this.position.copyFrom(this.velocity);
            this.position.multiply(restart);
            this.position.multiply(restart);
            this.position.divide(512);
            this.position.add(this.ground);
            this.wind.copyFrom(this.velocity);
            this.wind.multiply(restart);
        }

        // rotate position and wind by the current angle
        int sinValue = TrigTable.sin(this.angle);
        int cosValue = TrigTable.cos(this.angle);
        this.target.x = FixedMath.multiply(this.position.x, cosValue) - FixedMath.multiply(this.position.y, sinValue);
        this.target.y = FixedMath.multiply(this.position.y, cosValue) + FixedMath.multiply(this.position.x, sinValue);
        // wind.x is saved because it is overwritten before wind.y is computed from it.
        int windX = this.wind.x;
        this.wind.x = FixedMath.multiply(this.wind.x, cosValue) - FixedMath.multiply(this.wind.y, sinValue);
        this.wind.y = FixedMath.multiply(this.wind.y, cosValue) + FixedMath.multiply(windX, sinValue);
    }
}
