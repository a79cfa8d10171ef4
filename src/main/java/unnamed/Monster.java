/*
 * One enemy, driven by a state machine, with hit boxes that follow its animation. update adds
 * elapsed time, wraps posX by one world width towards the camera, and changes state through
 * advance, which runs the onUpdate hook and then setState. setState keeps the previous state,
 * picks the animation frame and sends events to the EventDispatcher. The AnimationPlayer calls
 * onAction on frame steps; this reloads the hit boxes and moves posX by a multiple of step that
 * depends on the state. takeDamage tests a point against four hit boxes, scales the result by
 * defense, power and the game's damage table, and moves to state 6 or 7. State 12 stops both
 * update and render.
 */
package unnamed;

import game.GameMidlet;

import java.util.Vector;

public class Monster implements ActionListener{
    /**
     * This constructor leaves sprite, listener and the tables' row unset, so the methods that use
     * sprite need the other constructor.
     */
    public Monster()
    {
        hits = new Vector();
        hitBoxes = new int[4][3];
    }

    /**
     * kind indexes the per-kind rows of the GameWorld and Strings tables, so it must be a valid row
     * in every one of them. world is not set here and must be assigned before update or takeDamage
     * runs.
     */
    public Monster(int kind, int ownerId, int mode, EventDispatcher listener)
    {
        hits = new Vector();
        hitBoxes = new int[4][3];
        this.kind = kind;
        this.ownerId = ownerId;
        this.listener = listener;
        this.mode = mode;
        label = new String();
        state = 0;
        stateTime = 0;
        prevState = 0;
        prevStateTime = 0;
        facing = 0;
        posX = -1;
        posY = -1;
        health = 100;
        lastDamage = 0;
        lastHitType = 0;
        defense = 0;
        power = 0;
        score = 0;
        aimX = 0;
        aimY = 0;
        step = 1;
        timing = false;
        // roll is drawn once per monster and compared in update with the roll limits in
        // scaleTable.
        roll = GameWorld.randomBelow(100);
        attackSpeed = 0;
        // Passing this as listener makes the player call onAction on frame steps.
        sprite = new AnimationPlayer(-1, this);
        // power is drawn between the two pairTable values for this kind and then pushed away from
        // the middle of that range.
        power = GameWorld.pairTable[kind][0] + GameWorld.randomBelow(GameWorld.pairTable[kind][1] - GameWorld.pairTable[kind][0]);
        // l is the middle of the range. With a range of 20 to 60, l is 40. A power of 50 then
        // becomes 40 + 100 / 20 = 45, and 25 becomes 40 + 225 / -20 = 29.
        int l = GameWorld.pairTable[kind][0] + ((GameWorld.pairTable[kind][1] - GameWorld.pairTable[kind][0]) >> 1);
        // pull the random power towards the ends of its range
        if(power > l)
            power = l + ((power - l) * (power - l)) / (GameWorld.pairTable[kind][1] - l);
        else
            power = l + ((power - l) * (power - l)) / (GameWorld.pairTable[kind][0] - l);
        score = GameWorld.rangeTable[kind][0] + GameWorld.randomBelow(GameWorld.rangeTable[kind][1] - GameWorld.rangeTable[kind][0]);
        step = 1;
        facing = 0;
        // scaleDamage reads defense. At 20, its base factor is 80 + 80 * 40 / 100 = 112.
        defense = 20;
    }

    public void refreshFrame(boolean flag)
    {
        applyFrame(sprite, sprite.getCurrent());
    }

    /**
     * The new frames start at frame 0 and the hit boxes are loaded at once, without waiting for
     * onAction. The second argument is not read.
     */
    public void setAnimation(AnimationData animationdata, AnimationData animationdata1)
    {
        sprite.setFrames(animationdata);
        sprite.setFrame(0);
        applyFrame(sprite, sprite.getCurrent());
    }

    public void advance(int i)
    {
        // onUpdate runs before setState, so an overriding hook still sees the old state.
        onUpdate(i);
        setState(i);
    }

    public void onUpdate(int i)
    {
    }

    public void notifyListener(int i, int j, Object obj)
    {
        if(listener != null)
            listener.notifyAll(i, j, obj);
    }

    public void setState(int i)
    {
        // Asking for the current state changes nothing: stateTime keeps counting, and no frame is
        // set and no event is sent.
        if(i == state)
            return;
        // Returning to 4 from a hurt state that interrupted 4 restores the earlier running time.
        // After 800 ms in state 4, setState(6) keeps 800 in prevStateTime, and setState(4) then
        // restores stateTime to 800, so runTimes still counts from the first start.
        if(i == 4 && state == 6 && prevState == 4)
        {
            stateTime = prevStateTime;
            prevState = state;
            prevStateTime = 0;
            state = i;
        } else
        {
            prevState = state;
            prevStateTime = stateTime;
            state = i;
            stateTime = 0;
            if(state == 7)
            {
                // attackSpeed is fixed when state 7 is entered, using the hits and lastHitType
                // recorded by takeDamage.
                attackSpeed = computeSpeed();
                notifyListener(ownerId, 5, null);
            } else
            if(state == 6)
                notifyListener(ownerId, 4, null);
        }
        // States 1 to 7 pick the frames 0, 4, 14, 8, 11, 8 and 18. Any other state keeps the
        // current frame.
        switch(state)
        {
        case 1:
            setFrame(0);
            break;

        case 2:
            setFrame(4);
            break;

        case 3:
            setFrame(14);
            break;

        case 4:
            setFrame(8);
            break;

        case 5:
            setFrame(11);
            notifyListener(ownerId, 2, null);
            break;

        case 6:
            setFrame(8);
            break;

        case 7:
            setFrame(18);
            break;
        }
    }

    public void update(int i)
    {
        if(state == 12)
            return;
        stateTime += i;
        if(timing)
        {
            // While timing is on, every 500 ms costs 1000 points of score and the remainder
            // carries over. For example, a timer of 480 plus 40 gives 520, which costs 1000 and
            // leaves 20.
            timer += i;
            if(timer > 500)
            {
                score -= 1000;
                timer %= 500;
            }
        }
        boolean flag = false;
        // world must be a MapScreen here, and it is also read in scaleDamage.
        int j = ((MapScreen)world).cameraX;
        int k = getScreenX();
        int l = getSpriteWidth();
        // wrap the position by one world width to stay near the camera
        if(j + BaseScreen.screenWidth > k + Resources.screenWidth4 && k + Resources.screenWidth4 + l > j)
            posX += Resources.screenWidth4;
        else
        if(k - Resources.screenWidth4 + l > j && k - Resources.screenWidth4 < j + BaseScreen.screenWidth)
            posX -= Resources.screenWidth4;
        switch(state)
        {
        case 1:
        case 2:
            // After turnTimes[kind] in state 1 or 2, each update turns the monster around when
            // randomBelow(3) returns 1.
            if(stateTime > turnTimes[kind] && GameWorld.randomBelow(3) == 1)
            {
                if(facing == 0)
                    setFlipped(true);
                else
                    setFlipped(false);
            }
            // levelStats gives the time limit for state 1 or 2. Past the limit, the loop repeats
            // until it draws the other of the two states. Past half the limit, each update draws 1
            // or 2, so it switches with even odds. With a limit of 4000, switching becomes
            // possible after 2000 and is forced after 4000.
            if(stateTime > GameWorld.levelStats[kind][state - 1])
            {
                int i1 = state;
                do
                    i1 = GameWorld.randomBelow(2) + 1;
                while(i1 == state);
                advance(i1);
            } else
            if(stateTime > GameWorld.levelStats[kind][state - 1] / 2)
            {
                int j1 = GameWorld.randomBelow(2) + 1;
                advance(j1);
            } else
            {
                // A score at or below row 0's bound but above row 1's uses row 0's roll limit, and
                // the next band uses row 1's. A score at or below row 2's bound uses row 2's. A
                // roll under the chosen limit starts state 3.
                if(score <= GameWorld.scaleTable[0][0] && score > GameWorld.scaleTable[1][0])
                {
                    if(roll < GameWorld.scaleTable[0][1])
                        flag = true;
                } else
                if(score <= GameWorld.scaleTable[1][0] && score > GameWorld.scaleTable[2][0])
                {
                    if(roll < GameWorld.scaleTable[1][1])
                        flag = true;
                } else
                if(score <= GameWorld.scaleTable[2][0] && roll < GameWorld.scaleTable[2][1])
                    flag = true;
                if(flag)
                    advance(3);
                // Brings the sprite's mirroring back in line with facing, in case it was changed
                // elsewhere.
                if(facing == 0)
                {
                    if(sprite.isReversed())
                        setFlipped(false);
                } else
                if(facing == 1 && !sprite.isReversed())
                    setFlipped(true);
            }
            break;

        case 3:
            if(stateTime >= Strings.alertTimes[kind])
                advance(4);
            break;

        case 4:
            // In state 4, mode 1 forces facing 0 and mode 2 forces facing 1. Mode 0 keeps the
            // current facing.
            if(mode == 1 || mode == 2)
                if(mode == 1 && facing == 1)
                    setFlipped(false);
                else
                if(mode == 2 && facing == 0)
                    setFlipped(true);
            // After runTimes the monster moves to state 5, which sets frame 11 and sends event 2.
            if(stateTime >= Strings.runTimes[kind])
                advance(5);
            if(facing == 0)
            {
                if(sprite.isReversed())
                    setFlipped(false);
            } else
            if(facing == 1 && !sprite.isReversed())
                setFlipped(true);
            break;

        case 6:
            // Going back to 4 from 6 uses the restore path in setState.
            if(stateTime >= Strings.hurtTimes[kind])
                advance(4);
            break;
        }
        // The sprite advances last. Any onAction it fires moves posX after this update's state
        // change.
        sprite.advance(i);
    }

    public void render(Painter painter, boolean flag, int i, int j)
    {
        if(state == 12)
            return;
        // posX and posY are world coordinates; i and j are the view offset.
        sprite.draw(painter, posX - i, posY - j);
    }

    public int getScreenX()
    {
        return sprite.frameOffsetX(posX);
    }

    public int getScreenY()
    {
        return sprite.frameOffsetY(posY);
    }

    public void setAim(int i, int j)
    {
        aimX = i;
        aimY = j;
    }

    public void startTiming()
    {
        timing = true;
    }

    public void stopTiming()
    {
        timing = false;
    }

    public int getSpriteWidth()
    {
        return sprite.frameWidth();
    }

    public int getSpriteHeight()
    {
        return sprite.frameHeight();
    }

    public int getCenterY()
    {
        return sprite.frameOffsetY(posY) + sprite.frameHeight() / 2;
    }

    public void setFrame(int i)
    {
        sprite.setFrame(i);
        applyFrame(sprite, sprite.getCurrent());
    }

    public void setFlipped(boolean flag)
    {
        sprite.setReversed(flag);
        // facing always follows the mirroring set here.
        facing = flag ? 1 : 0;
        applyFrame(sprite, sprite.getCurrent());
    }

    public void setDirection(int i)
    {
        // Unlike setFlipped, facing is left unchanged, so a later setFlipped or update can mirror
        // the sprite again.
        if(i != facing)
        {
            sprite.setReversed(i == 1);
            applyFrame(sprite, sprite.getCurrent());
        }
    }

    public int computeSpeed()
    {
        // Example: power 40 with one recorded hit and mode 2 gives 40 * 3 * 2 = 240. A
        // hitTypeBonus of 50 then makes 240 + 120 = 360.
        int i = power;
        if(hits.size() == 1)
            i *= 3;
        if(mode == 1)
            i *= 3;
        else
        if(mode == 2)
            i *= 2;
        return i + (i * Strings.hitTypeBonus[lastHitType]) / 100;
    }

    public void takeDamage(int i, int j, int k)
    {
        int l;
        // A point of (-1, -1) counts as a miss, with no hit test.
        if(i != -1 || j != -1)
            l = computeDamage(i, j, k);
        else
            l = 0;
        health -= l;
        lastDamage = l;
        lastHitType = k;
        if(l > 0)
        {
            // Damage that leaves health above 0 gives state 6, the hurt state. Otherwise, or
            // whenever cheatEnabled is set, any damage gives state 7.
            if(health > 0 && !GameMidlet.cheatEnabled)
                advance(6);
            else
                advance(7);
        } else
        {
            // A miss outside states 3, 4 and 6 gives state 3 then 4 while timing, and otherwise 3
            // or 4 at even odds. Event 13 is sent on every miss.
            if(state != 4 && state != 6 && state != 3)
                if(timing)
                {
                    advance(3);
                    advance(4);
                } else
                if(GameWorld.randomBelow(2) == 0)
                    advance(4);
                else
                    advance(3);
            notifyListener(ownerId, 13, null);
        }
    }

    public int computeDamage(int i, int j, int k)
    {
        int l = 0;
        int i1;
        // Boxes are tried in order 0 to 3, and the first with a positive chance is recorded in
        // hits. If none is positive, nothing is recorded and box 3's result is scaled.
        if((i1 = computeHitChance(i, j, 0, k)) > 0)
            hits.addElement(new Integer(0));
        else
        if((i1 = computeHitChance(i, j, 1, k)) > 0)
            hits.addElement(new Integer(1));
        else
        if((i1 = computeHitChance(i, j, 2, k)) > 0)
            hits.addElement(new Integer(2));
        else
        if((i1 = computeHitChance(i, j, 3, k)) > 0)
            hits.addElement(new Integer(3));
        l = scaleDamage(i1, k);
        return l;
    }

    public int scaleDamage(int i, int j)
    {
        // factor2 runs from 10 at the lowest power to -10 at the highest. With the range 20 to 60
        // and power 40, factor2 is 0. With defense 20 and a damages entry of 0, an input of 50
        // then gives 50 * 112 / 100 = 56.
        int factor = (80 + ((100 - defense) * 40) / 100) + world.game.damages[j][kind];
        int factor2 = 10 + (20 * (GameWorld.pairTable[kind][0] - power) / (GameWorld.pairTable[kind][1] - GameWorld.pairTable[kind][0]));
        return i * (factor + (factor * factor2) / 100) / 100;
    }

    public int computeHitChance(int i, int j, int k, int l)
    {
        int i1 = 0;
        // Each hitBoxes row holds x, y and a radius or half-size; j1 is that size squared.
        int j1 = hitBoxes[k][2] * hitBoxes[k][2];
        if(k == 0)
        {
            // box 0 is a circle, the others are squares
            int k1;
            // Inside the circle, the chance falls linearly with squared distance, from
            // speedTable[0][1] at the centre towards speedTable[0][0] at the edge. Radius 10 at
            // distance 6 gives [0][0] + ([0][1] - [0][0]) * 64 / 100. A zero-size box gives 100 on
            // an exact hit.
            if((k1 = (i - hitBoxes[k][0]) * (i - hitBoxes[k][0]) + (j - hitBoxes[k][1]) * (j - hitBoxes[k][1])) <= j1)
                i1 = j1 != 0 ? GameWorld.speedTable[k][0] + ((GameWorld.speedTable[k][1] - GameWorld.speedTable[k][0]) * (j1 - k1)) / j1 : 100;
        } else
        if(i <= hitBoxes[k][0] + hitBoxes[k][2] && i >= hitBoxes[k][0] - hitBoxes[k][2] && j <= hitBoxes[k][1] + hitBoxes[k][2] && j >= hitBoxes[k][1] - hitBoxes[k][2])
            i1 = j1 != 0 ? GameWorld.speedTable[k][0] + ((GameWorld.speedTable[k][1] - GameWorld.speedTable[k][0]) * (j1 - (i - hitBoxes[k][0]) * (i - hitBoxes[k][0]) - (j - hitBoxes[k][1]) * (j - hitBoxes[k][1]))) / j1 : 100;
        return i1;
    }

    /**
     * Copies the four hit boxes of frame i. When the player is mirrored, the x values are
     * reflected about mirrorX[i], the frame's mirror offset. Without animation data the boxes keep their previous values.
     */
    public void applyFrame(AnimationPlayer animationplayer, int i)
    {
        AnimationData animationdata = animationplayer.getFrames();
        if(animationdata == null)
            return;
        hitBoxes[2][0] = animationdata.box2X[i];
        hitBoxes[2][1] = animationdata.box2Y[i];
        hitBoxes[2][2] = animationdata.box2Half[i];
        hitBoxes[0][0] = animationdata.box0X[i];
        hitBoxes[0][1] = animationdata.box0Y[i];
        hitBoxes[0][2] = animationdata.box0Radius[i];
        hitBoxes[1][0] = animationdata.box1X[i];
        hitBoxes[1][1] = animationdata.box1Y[i];
        hitBoxes[1][2] = animationdata.box1Half[i];
        hitBoxes[3][0] = animationdata.box3X[i];
        hitBoxes[3][1] = animationdata.box3Y[i];
        hitBoxes[3][2] = animationdata.box3Half[i];
        if(animationplayer.isReversed())
        {
            int j = animationdata.mirrorX[i];
            hitBoxes[2][0] = j - hitBoxes[2][0];
            hitBoxes[0][0] = j - hitBoxes[0][0];
            hitBoxes[1][0] = j - hitBoxes[1][0];
            hitBoxes[3][0] = j - hitBoxes[3][0];
        }
    }

    public void dispose()
    {
    }

    public void onAction(AnimationPlayer player, int frame, int nextFrame)
    {
        // Hit boxes are reloaded only for this monster's own sprite, but the movement below runs
        // on every call.
        if(sprite == player)
            applyFrame(player, nextFrame);
        switch(state)
        {
        case 4:
        case 6:
            if(facing == 0)
            {
                // Facing 0 moves left. States 4 and 6 move 3 steps per frame, state 5 moves 5 and
                // states 1 and 2 move 1, and moveDelta records the signed distance.
                posX -= 3 * step;
                moveDelta = -3 * step;
            } else
            {
                posX += 3 * step;
                moveDelta = 3 * step;
            }
            notifyListener(ownerId, 1, null);
            break;

        case 5:
            if(facing == 0)
            {
                posX -= 5 * step;
                moveDelta = -5 * step;
            } else
            {
                posX += 5 * step;
                moveDelta = 5 * step;
            }
            notifyListener(ownerId, 3, null);
            break;

        case 1:
        case 2:
            if(facing == 0)
            {
                posX -= step;
                moveDelta = -step;
            } else
            {
                posX += step;
                moveDelta = step;
            }
            notifyListener(ownerId, 1, null);
            break;
        }
    }

    public int health;
    public int lastDamage;
    public int defense;
    public int power;
    public int score;
    public boolean timing;
    public int timer;
    public int roll;
    public int ownerId;
    public int kind;
    /**
     * mode 1 or 2 multiplies computeSpeed and forces the facing used in state 4.
     */
    public int mode;
    public int facing;
    public String label;
    public int extra;
    public int state;
    public int stateTime;
    public int prevStateTime;
    public int prevState;
    /**
     * Holds, as Integer objects, the index of each box that registered a hit. Exactly one entry
     * triples computeSpeed.
     */
    public Vector hits;
    public EventDispatcher listener;
    public int posX;
    public int posY;
    /**
     * Multiplier for every onAction move; it is 1 from the constructor.
     */
    public int step;
    public int moveDelta;
    public int aimX;
    public int aimY;
    public int lastHitType;
    public BaseScreen world;
    public int hitBoxes[][];
    public int attackSpeed;
    /**
     * Milliseconds in states 1 and 2 after which a monster may turn around.
     */
    public static final int turnTimes[] = {
        5000, 5000, 5000, 5000
    };
    public AnimationPlayer sprite;
}
