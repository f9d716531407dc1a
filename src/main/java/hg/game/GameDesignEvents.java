package hg.game;

/**
 * Holds the event table as one static array. Nothing is in it until initEvents runs.
 */
public class GameDesignEvents {
    /**
     * Null until initEvents is called, so indexing it earlier throws NullPointerException. It is
     * public and not final, so any code can replace the array or edit its rows.
     */
    public static int[][] events;

    /**
     * Builds a new array on every call. Repeated calls discard edits made to the previous array,
     * and a reference taken before the call still points at the old rows.
     */
    public static void initEvents() {

        // Element 0 of each row is the event id. Ids are unique here, but they are not sorted and
        // do not match the row's position: row 0 is 9905, and 52 sits among the 33x rows. Keep ids
        // unique when adding rows, and don't look them up by index. Rows differ in length, from 2
        // entries ({2,-46}) to 26 (id 348). After the id, entries form runs of one negative value
        // followed by zero or more non-negative values. For example, {3,-44,155,-44,156,-43,4}
        // reads as -44 155, then -44 156, then -43 4, and {2,-46} is a single run with nothing
        // after it. A stray negative number therefore starts a new run, so keep that shape when
        // editing. Line comments such as "SETUP ON FIGHT START" sit between rows and add no
        // entries.
        events = new int[][] {
		{9905,-1},
		{9900,-61},
		{9901,-62},
		{9902,-63},
		{1,-43,990},//speek to farmer, ask to fight brown monster
//SETUP ON FIGHT START 1000
		{2,-46},//end convo 1000
//SETUP ON FIGHT END 2000
		{3,-44,155,-44,156,-43,4},//start fight, iden10 win, iden11lose 
		{5,-32,3,4,-43,4},//dead if iden10active 5000		
		{4,-43,4},//delete corpse of iden10 20000
		
		{100,-37,4,-38,0,-32,2,4,-42,1,3,4},//heroair wins 1000, er 7000 
		{101,-39,0,11,-31,1},//delete page 1100, er 7011
		{102,-32,4,4,-21,4000,500,-37,0,-38,4,-26,21,1,-42,0,21,17},//heroruins wins 3000 iden7
		{103,-31,2},//self-destruct 7011
		
		{6,-55,0,1,-31,3,-32,5,4,-43,4},//is hero triggered (id7tri) 10000
		{7,-32,6,4,-43,4,-31,5},//is monster dead 9000
		{8,-31,4,-32,7,4,-43,4},//dead (id7act) 11000
		
		{19,-52,26,2},//random spawn
		{9,-30,4,-14,2003,1,-39,0,7,-37,1,-53,155,-53,156,-32,9,4},//is iden7 active? 12000
		
		{301,-42,2,16,5},//deadbodyhere 23200
		{302,-42,0,9,24},//alien walks on
		{303,-42,3,20,11},//brown monster appears
		{304,-42,2,3,21,-55,2,13},//jump onwards
		{305,-42,4,10,4},//orange alien appears
		{306,-42,2,15,38},//green alien
		{307,-42,6,11,3,-44,193},//if you saved me, save friend too convo
		{308,-42,4,6,24},//orange not looking
		{309,-42,7,3,14},//you owe me ammo
		{310,-30,11,-42,4,21,20},//ready to fight? 10 sel
		{311,-42,8,5,11},//flashlight anim
		{312,-42,2,34,25},//you slept
		{313,-42,9,18,24,-55,9,7},//thanks dude
		{314,-42,9,30,24,-24,2005,1,-55,9,0,-55,9,1,-55,9,2},//good to go
		{315,-42,8,7,6},//no prob
		{316,-42,8,19,6,-24,2005,1,-55,8,1,-55,8,2,-55,8,7},//on friend
		{317,-42,10,31,8,-55,10,0},//give stuff
		{318,-42,9,31,8},//sorry friend
		{319,-42,11,31,30},//..why...
		
		{320,-42,0,3,7},//f is back
		
		{321,-42,12,16,17,-55,12,8},//alien exit stage left
		{322,-42,11,16,19},//on last leg of trip
		{323,-42,13,5,34},//jump to go
		{324,-42,12,29,30},//stupid human
		
		{327,-42,14,33,6},//f is dead
		{328,-42,6,20,15},//red outfit
		
		{325,-42,16,13,7,-55,16,0},//jump with us?
		{326,-42,8,13,22},//willjumponce
		{329,-42,15,12,13},//willjumptwice
		{330,-42,2,5,39},//willjumpthrice
		{331,-55,15,0,-42,15,12,8},//jump interrupt 3pack
		{332,-42,3,2,10,-55,3,2},//3pack
		{333,-55,17,4,-54,52,-42,17,3,7},//jump interrupt
		{52,-30,19},//friend warning
		{334,-42,15,3,8},//least you tryed
		
		{337,-42,19,26,6},//oh you're back
		{338,-42,17,3,8,-55,17,8},//please wait...
		{335,-42,18,3,5},//friend is dead
		{336,-42,17,18,8,-55,17,7},//let robot go
		{340,-42,19,28,20},//what happened?
		{339,-42,18,4,17},//strange room
		{341,-42,18,31,4},//time distort
		{346,-42,23,4,13},//2nd visit
		{347,-42,18,32,11},//re:er-time distort
		{342,-42,21,33,24,-55,21,10},//re:friend save
		{343,-42,19,3,19},//hex 4
		{344,-42,22,36,9,-55,22,3},//submit to... 10337
		{345,-42,21,3,8},//friend return
		{348,-55,23,2,-55,23,3,-55,23,4,-55,23,5,-51,3,0,8,-30,21,-32,410,22,-42,23,19,2},//4hex again
		{349,-42,24,3,9,-55,24,11},//button push
		{350,-42,23,31,10},//finished
		{351,-42,25,3,9,-55,25,14},//disrupt
		{352,-42,24,28,9},//ok, finished
		{353,-55,26,1,-42,26,3,9},//monsters
		{354,-42,3,3,10},//visit1 finish
		{355,-42,27,11,6},//purple monster
		{356,-42,18,17,19},//hand to dest room
		{357,-55,28,2,-42,28,3,9},//re: monster battle to jail
		{358,-42,27,10,17},//lastridebyy
		{359,-55,29,9,-42,29,20,9},//re: monster battle to jail2
		{360,-42,28,20,9},//took ammo
		{361,-55,30,10,-42,30,3,9},//visit3 intro
		{362,-42,29,3,9},//engine room
		{364,-42,27,15,17},//healed by engine
		{363,-42,30,20,9},//black hole alert
		{365,-42,35,5,2},//moved engine again
		{366,-42,27,20,24},//bhole calculation
		{367,-42,31,25,3},//jumping
		{368,-42,27,6,14},//hands back
		{369,-42,32,24,17},//b35
		{370,-42,31,5,19},//abort
		{371,-55,33,10,-42,33,3,9},//wework
		{372,-42,32,3,14},//going below
		{373,-55,34,3,-42,34,3,9},//b2
		{374,-42,33,30,9},//bombs
		{375,-55,35,10,-42,35,13,22},//bomb2
		{376,-42,34,36,9},//drinks
		{377,-55,36,11,-42,36,3,9},//final
		{378,-42,35,31,9},//mission success
		{379,-55,37,19,-42,37,12,8},//reset detect
		{380,-42,17,12,8},//settings2
		{382,-42,15,7,8},//reset2/furtherex
		{381,-55,37,20,-42,37,7,8},//space-time
		{383,-42,38,6,26},//you cant no more
		{384,-42,37,21,7},//thats bad
		{385,-38,1,-38,2,-38,3,-42,39,7,10},//IO's
		{386,-37,1,-37,2,-37,3,-42,38,9,7},//IO's
//introduction END
		{10,-43,4},//just monster corpse 10000
		{14,-30,5,-31,6,-37,2,-44,169,-16,50,15,-39,2,0},//cargo demo if monster dead 9000 id7abilitiy now on
		{11,-33,10,1,-43,1},//iden14 is hero loc pickup 12100
		{12,-36},//delete page 12101
		{13,-33,12,6,-30,6,-31,7,-33,50,8},//nothing to trigger.no monster little move
		{15,-33,14,7,-35,1},//lob or little triggered id12 11000-(id7?), its firsthit detection 12001
		{16,-33,16,8,-53,193},//shut down ship firsthit 14000
		{17,-32,19,8,-43,8},//after jumppad for 2+rd times,jump 13000
		{18,-37,3,-39,6,0,-32,29,9,-32,31,6,-31,12,-13,10000,-30,7},//monsterdead 5100, repair 13100-monster, 13101-little
		{20,-32,21,10,-32,25,7,-43,10,-31,9},//reapirgive id18 12600, 13007-13000 11000
		{21,-32,22,10},//retrytrip 12601
		{23,-33,25,7,-33,18,9,-31,10},//hasstartedbefore det 11100, tutorial-13000, 
		{24,-33,26,9,-43,9},//first jumppad trip 10050
		{25,-33,27,9,-38,1,-38,2,-38,3,-42,5,12,8},//lostandjump 11001
		{28,-43,9,-42,4,4,14},//jumpdonerecently
		{26,-32,30,9,-37,1,-37,2,-16,99,1,-32,23,10},//lobhit id15 12500, iden15 destruct
		{27,-32,30,9,-37,1,-37,2,-37,3,-16,99,1,-32,23,10},//little hit id15 destruct
		{22,-32,24,10,-40,4,11,-43,10,-55,4,7,-30,9,-31,11,-42,7,3,14},//ride
		{29,-33,31,6,-14,2004,1,-30,12,-31,13},//is monster active? readymons
		{30,-30,13,-31,14,-44,156,-32,91,31,-32,32,4,-43,4},// no monster failmon
		{31,-32,34,11,-43,11},//nonstested 11100
		{32,-33,34,11},//testedno 11101
		{33,-32,36,12,-43,12},//testedsuc 11200
		{36,-32,37,12,-14,2002,1,-31,15},//lostnoammo 11201
		{34,-32,38,12},//yesammo 11201
		{35,-33,38,12,-13,10011},//hasmonster, lost ammo, settesttotrue 11200, jail 31000
		{37,-32,39,4,-43,4},//haslittle 10010
		{38,-32,40,4,-43,4,-31,16,-32,41,6,-32,92,31},//fail6lostlittle, backwithlittle 10011
		{39,-33,41,6,-32,43,13,-30,16,-31,17},//loboutside lostlittlelobcorpse 10100
		{40,-32,44,13,-32,47,14,-31,18},//loblivesnoammo, 10101
		{41,-32,45,13},//seldestruct 10020
		{42,-32,49,15,-43,15},//demonsterlobdead premonsterdead 12200
		{43,-14,2014,1,-32,85,15},//lastammo
		{80,-32,86,15,-43,15},//firewithwallnammo 12201
		{81,-33,86,15},//lobitandfound 12202
		{44,-35,2},// function
		{45,-32,53,17,-43,17},// predeadlob 13001
		{46,-14,2015,1,-32,87,17},//lastdestruct 13002
		{82,-32,88,17,-43,17},//killllobwithbaby 13003
		{83,-33,88,17},//sentdestruct 13004
		{47,-35,3},// function
		{48,-32,56,19,-43,19},//prelitttd 13200
		{49,-32,57,19,-14,2009,1,-31,21},//littleLOB dead
		{50,-32,59,4,-31,19},//littledead
		{51,-32,60,4,-43,4,-31,20,-31,26,-32,93,31},//hasbothlivedying
		{53,-42,20,5,5},//eventTrip, play visuals
		{54,-55,20,0,-55,20,1,-55,20,2,-32,62,21},//removeadd 
		{55,-43,22},// resetoutc
		{56,-32,64,22,-43,22},// littlelives
		{57,-40,23,0},//... 10203,10300
		{58,-43,23},// remove audio
		{59,-32,66,23,-32,67,6,-43,23,-31,22},//div
		{60,-55,3,1,-32,69,6},//litlead
		{61,-47,300,62,-31,23,-52,10,3},// goingwrong
		{62,-49},// destroymap
		{63,-30,23,-48,-45,9,-45,10,-45,11,-45,12,-32,71,24,-32,68,6,-43,24},//predead
		{64,-30,22,-31,24,-32,73,25,-33,67,6,-33,69,6,-33,68,6},//rem fail
		{65,-40,27,1},
		{66,-30,24,-51,3,0,8,-32,74,25,-32,76,27,-43,25,-31,25,-32,94,31,-32,411,26},
		{67,-55,27,8},
		{68,-55,31,4,-32,77,27},
		{69,-45,0},
		{86,-32,79,28,-43,28},
		{87,-43,33},
		{91,-32,402,35,-43,35},
		{92,-32,405,36,-43,36},
		{93,-32,408,37,-43,37},
		{94,-60},
		{95,-30,14},//of colb
		{96,-13,10002},
		{97,-43,38},
		{98,-52,21,29},
		{88,-32,99,34,-32,401,35,-32,404,36,-32,407,37},//player lived
		{89,-40,35,0},//beat colb
		{90,-32,97,29,-43,29,-55,38,15},//demon lob
	
		{70,-31,27,-43,32},
		{200,-43,200},
		{201,-43,201},
		{202,-56},
		{71,-43,29},//vicdead firewithlob vc die
		{72,-32,81,29,-43,29},
		{73,-32,82,29,-43,29},
		{74,-32,83,29,-43,29},
		{75,-32,84,29,-43,29,-31,28,-55,38,10},
		{76,-31,29,-55,38,9},
		{77,-31,30,-55,38,11},
		{78,-31,31,-55,38,8},
		{79,-43,24},//shipdead
		{84,-43,30},
		{85,-43,31}
        };

    }

}
