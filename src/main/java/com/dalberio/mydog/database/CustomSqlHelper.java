/*
 * Stores three kinds of records in one SQLite database: dog profiles, reminders linked to a dog by
 * a text id, and pet-log dogs identified by a pet-log id plus chip number. onCreate builds the
 * three tables, and onUpgrade drops them and calls onCreate again, so raising the version erases
 * all rows. Public methods map model objects to ContentValues on the way in and rebuild them from
 * cursor positions on the way out, so the column arrays and the CREATE statements must keep their
 * orders in step with those reads. Every method that opens a database handle closes it before
 * returning, so no handle is held between calls.
 */
package com.dalberio.mydog.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalberio.mydog.model.Dog;
import com.dalberio.mydog.model.PetLogDog;
import com.dalberio.mydog.model.Reminder;

import java.util.ArrayList;
import java.util.List;

/**
 * The name MyDogDB and version 2 are handed to SQLiteOpenHelper, which runs onCreate on a fresh
 * install and onUpgrade when an older stored version is found.
 */
public class CustomSqlHelper extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 2;

    // Database Name
    private static final String DATABASE_NAME = "MyDogDB";

    // Table names
    private static final String REMINDER_TABLE_NAME = "reminders";
    private static final String DOGINFO_TABLE_NAME = "doginfo";
    private static final String PETLOG_TABLE_NAME = "petloginfo";

    // Dog Info Table Columns names
    private static final String COLUMN_DOGINFO_ID = "id";
    /**
     * Dog info columns; DOGINFO_COLUMNS lists them in the same order as the table, and getDog and
     * getAllDogs read them back by position, id at 0 through extra_info at 14.
     */
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_BIRTHDAY = "birthday";
    private static final String COLUMN_WEIGHT = "weight";
    private static final String COLUMN_BREED = "breed";
    private static final String COLUMN_PET_PASSPORT_NUMBER = "pet_passport_number";
    private static final String COLUMN_MICROCHIP_NUMBER = "microchip_number";
    private static final String COLUMN_VET = "vet";
    private static final String COLUMN_EMERGENCY_VET = "emergency_vet";
    private static final String COLUMN_BREEDER = "breeder";
    private static final String COLUMN_GROOMER = "groomer";
    private static final String COLUMN_SITTER = "sitter";
    private static final String COLUMN_WALKER = "walker";
    private static final String COLUMN_KENNELS = "kennels";
    private static final String COLUMN_EXTRA_INFO = "extra_info";

    // Reminder Table Columns names
    private static final String COLUMN_REMINDER_ID = "id";
    /**
     * Reminder columns. dog_id is stored as TEXT, so getRemindersForDog and deleteRemindersForDog
     * turn their int argument into a string before binding; dog 7 matches a stored "7".
     */
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_STATUS  = "status";
    private static final String COLUMN_DOG_ID = "dog_id";
    private static final String COLUMN_REPEATRULE = "repeatrule";
    private static final String COLUMN_DAY = "day";
    private static final String COLUMN_MONTH = "month";
    private static final String COLUMN_STARTDATE = "startdate";
    private static final String COLUMN_DESCRIPTION = "description";
    private static final String COLUMN_EVENT_ID = "event_id";
    private static final String COLUMN_DEFAULT_REMINDER = "default_reminder";

    // Pet Log Table Columns names
    private static final String COLUMN_PETLOG_ID = "id";
    /**
     * Pet-log columns. A row is kept unique by petlogid plus chipnumber only through the lookup in
     * addPetLogDog; the table itself declares no such constraint.
     */
    private static final String COLUMN_DOGNAME = "dogname";
    private static final String COLUMN_EMAIL = "email";
    private static final String COLUMN_PHONE = "phone";
    private static final String COLUMN_PETLOGID = "petlogid";
    private static final String COLUMN_CHIPNUMBER = "chipnumber";
    private static final String COLUMN_LOST = "lost";
    private static final String COLUMN_PREMIUM = "premium";

    // Pet Log Table columns
    private static final String[] PETLOG_COLUMNS = {
            COLUMN_PETLOG_ID,
            COLUMN_DOGNAME,
            COLUMN_EMAIL,
            COLUMN_PHONE,
            COLUMN_PETLOGID,
            COLUMN_CHIPNUMBER,
            COLUMN_LOST,
            COLUMN_PREMIUM
    };

    // Dog Info Table columns
    private static final String[] DOGINFO_COLUMNS = {
            COLUMN_DOGINFO_ID,
            COLUMN_NAME,
            COLUMN_BIRTHDAY,
            COLUMN_WEIGHT,
            COLUMN_BREED,
            COLUMN_PET_PASSPORT_NUMBER,
            COLUMN_MICROCHIP_NUMBER,
            COLUMN_VET,
            COLUMN_EMERGENCY_VET,
            COLUMN_BREEDER,
            COLUMN_GROOMER,
            COLUMN_SITTER,
            COLUMN_WALKER,
            COLUMN_KENNELS,
            COLUMN_EXTRA_INFO
    };

    // Reminder Table columns
    private static final String[] REMINDER_COLUMNS = {
            COLUMN_REMINDER_ID,
            COLUMN_TITLE,
            COLUMN_STATUS,
            COLUMN_DOG_ID,
            COLUMN_EVENT_ID,
            COLUMN_REPEATRULE,
            COLUMN_DAY,
            COLUMN_MONTH,
            COLUMN_STARTDATE,
            COLUMN_DESCRIPTION,
            COLUMN_DEFAULT_REMINDER
    };

    public CustomSqlHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order here decides what SELECT * returns in getAllDogs and matches
        // DOGINFO_COLUMNS; reordering one without the other shifts every field read by index.
        String CREATE_DOGINFO_TABLE = "CREATE TABLE " + DOGINFO_TABLE_NAME + " ( " +
                COLUMN_DOGINFO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COLUMN_NAME + " TEXT, " +
                COLUMN_BIRTHDAY + " TEXT, " +
                COLUMN_WEIGHT + " TEXT, " +
                COLUMN_BREED + " TEXT, " +
                COLUMN_PET_PASSPORT_NUMBER + " TEXT, " +
                COLUMN_MICROCHIP_NUMBER + " TEXT, " +
                COLUMN_VET + " TEXT, " +
                COLUMN_EMERGENCY_VET + " TEXT, " +
                COLUMN_BREEDER + " TEXT, " +
                COLUMN_GROOMER + " TEXT, " +
                COLUMN_SITTER + " TEXT, " +
                COLUMN_WALKER + " TEXT, " +
                COLUMN_KENNELS + " TEXT, " +
                COLUMN_EXTRA_INFO + " TEXT" + " )";
        db.execSQL(CREATE_DOGINFO_TABLE);

        // Table order differs from REMINDER_COLUMNS (description comes before day, event_id is
        // last); reads stay correct because getRemindersForDog always projects REMINDER_COLUMNS,
        // so cursor positions follow the array, putting event_id at 4 rather than 10.
        String CREATE_REMINDERS_TABLE = "CREATE TABLE " + REMINDER_TABLE_NAME + " ( " +
                COLUMN_REMINDER_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COLUMN_TITLE + " TEXT, " +
                COLUMN_STATUS + " INTEGER, " +
                COLUMN_DOG_ID + " TEXT, " +
                COLUMN_REPEATRULE + " TEXT, " +
                COLUMN_DESCRIPTION + " TEXT, " +
                COLUMN_DAY + " INTEGER, " +
                COLUMN_DEFAULT_REMINDER + " INTEGER, " +
                COLUMN_MONTH + " INTEGER, " +
                COLUMN_STARTDATE + " TEXT, " +
                COLUMN_EVENT_ID + " TEXT" + " )";
        db.execSQL(CREATE_REMINDERS_TABLE);

        // lost and premium hold integer flags written through getLostInt and getPremiumInt; the
        // order matches PETLOG_COLUMNS, which getAllPetLogDogs relies on through SELECT *.
        String CREATE_PETLOG_TABLE = "CREATE TABLE " + PETLOG_TABLE_NAME + " ( " +
                COLUMN_PETLOG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COLUMN_DOGNAME+ " TEXT, " +
                COLUMN_EMAIL + " TEXT, " +
                COLUMN_PHONE + " TEXT, " +
                COLUMN_PETLOGID + " TEXT, " +
                COLUMN_CHIPNUMBER + " TEXT, " +
                COLUMN_LOST + " INTEGER, " +
                COLUMN_PREMIUM + " INTEGER" + " )";
        db.execSQL(CREATE_PETLOG_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Every upgrade, whatever oldVersion is, drops all three tables with their rows; IF EXISTS
        // keeps the drop from failing when a table is absent, and onCreate then rebuilds them
        // empty, so going from 1 to 2 leaves no dogs, reminders or pet-log dogs.
        db.execSQL("DROP TABLE IF EXISTS " + DOGINFO_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + REMINDER_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + PETLOG_TABLE_NAME);

        // Create tables again
        onCreate(db);
    }

    //**************PET LOG DOGS**********************************************

    // Add Pet Log Dog to Database
    public long addPetLogDog(PetLogDog petLogDog) {
        // Returns the id of an existing row with the same pet-log id and chip number, otherwise
        // the new row id, or -1 when SQLite rejects the insert.
        long id;
        // The lookup opens and closes its own handle before this method opens a writable one, so
        // the two never overlap.
        PetLogDog existingDog = checkPetLogDogExists(petLogDog.getPetLogID(), petLogDog.getChipNumber());
        if (existingDog == null) {
            // Dog is not inserted yet
            SQLiteDatabase db = this.getWritableDatabase();
            // Both identifying strings are stored exactly as given, so a later call must pass
            // identical strings for the lookup to find this row again.
            ContentValues values = new ContentValues();
            values.put(COLUMN_DOGNAME, petLogDog.getName());
            values.put(COLUMN_EMAIL, petLogDog.getEmail());
            values.put(COLUMN_PHONE, petLogDog.getMobilePhone());
            values.put(COLUMN_CHIPNUMBER, petLogDog.getChipNumber());
            values.put(COLUMN_PETLOGID, petLogDog.getPetLogID());
            values.put(COLUMN_LOST, petLogDog.getLostInt());
            values.put(COLUMN_PREMIUM, petLogDog.getPremiumInt());

            // insert Log Dog
            id = db.insert(PETLOG_TABLE_NAME, null, values);
            db.close();
        } else {
            // Dog already inserted
            id = existingDog.getId();
        }
        return id;
    }

    // Check if PetLog Dog already exists
    public PetLogDog checkPetLogDogExists(String petLogId, String chipCode) {
        // Both the pet-log id and the chip number must match; when several rows match only the
        // first is mapped, and null is returned when none does.
        PetLogDog dog = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor =
                db.query(PETLOG_TABLE_NAME, // a. table
                        PETLOG_COLUMNS, // b. column names
                        COLUMN_PETLOGID + " = ? AND " + COLUMN_CHIPNUMBER + " = ?", // c. selections
                        new String[] { petLogId, chipCode }, // d. selections args
                        null, // e. group by
                        null, // f. having
                        null, // g. order by
                        null); // h. limit

        // getCount guards moveToFirst, so an empty result leaves the dog null instead of reading a
        // missing row.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            dog = new PetLogDog();
            // The id comes back as a string and is parsed; positions 0 to 7 follow PETLOG_COLUMNS,
            // lost at 6 and premium at 7.
            dog.setId(Integer.parseInt(cursor.getString(0)));
            dog.setName(cursor.getString(1));
            dog.setEmail(cursor.getString(2));
            dog.setMobilePhone(cursor.getString(3));
            dog.setPetLogID(cursor.getString(4));
            dog.setChipNumber(cursor.getString(5));
            dog.setLostInt(cursor.getInt(6));
            dog.setPremiumInt(cursor.getInt(7));
        }
        // The cursor is closed before the database handle that produced it.
        cursor.close();
        // return the Dog
        db.close();
        return dog;
    }

    // Get Pet Log Dog details
    public PetLogDog getPetLogDog(int id) {
        // get reference to readable DB
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(PETLOG_TABLE_NAME, PETLOG_COLUMNS, " id = ?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        // Stays null when no row has this id, and that null is what the caller receives.
        PetLogDog petLogDog = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            petLogDog = new PetLogDog();
            petLogDog.setId(Integer.parseInt(cursor.getString(0)));
            petLogDog.setName(cursor.getString(1));
            petLogDog.setEmail(cursor.getString(2));
            petLogDog.setMobilePhone(cursor.getString(3));
            petLogDog.setPetLogID(cursor.getString(4));
            petLogDog.setChipNumber(cursor.getString(5));
            petLogDog.setLostInt(cursor.getInt(6));
            petLogDog.setPremiumInt(cursor.getInt(7));
        }
        cursor.close();
        // return the Dog
        db.close();
        return petLogDog;
    }

    // Get All Pet Log Dogs
    public List<PetLogDog> getAllPetLogDogs() {
        // Returns an empty list rather than null when the table has no rows; no ORDER BY is given,
        // so the order is whatever SQLite returns.
        List<PetLogDog> logDogs = new ArrayList<PetLogDog>();

        // build the query
        String query = "SELECT  * FROM " + PETLOG_TABLE_NAME;

        // get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        // go over each row, build Dog object and add it to list
        PetLogDog petlogDog = null;
        // moveToFirst is false on an empty result, which skips the do-while that would otherwise
        // read a row that does not exist.
        if (cursor.moveToFirst()) {
            do {
                petlogDog = new PetLogDog();
                petlogDog.setId(Integer.parseInt(cursor.getString(0)));
                petlogDog.setName(cursor.getString(1));
                petlogDog.setEmail(cursor.getString(2));
                petlogDog.setMobilePhone(cursor.getString(3));
                petlogDog.setPetLogID(cursor.getString(4));
                petlogDog.setChipNumber(cursor.getString(5));
                petlogDog.setLostInt(cursor.getInt(6));
                petlogDog.setPremiumInt(cursor.getInt(7));
                // A fresh PetLogDog is built for every row, so list entries never share an object.
                logDogs.add(petlogDog);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return logDogs;
    }

    // Update Pet Log Dog
    public int updatePetLogDog(PetLogDog petLogDog) {

        // get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // create ContentValues to add key "column"/value
        ContentValues values = new ContentValues();
        // Every column except id is overwritten from the object, so a field left null becomes NULL
        // in the row; the row is chosen by getId() and the method returns how many rows changed, 0
        // when no id matches.
        values.put(COLUMN_DOGNAME, petLogDog.getName());
        values.put(COLUMN_EMAIL, petLogDog.getEmail());
        values.put(COLUMN_PHONE, petLogDog.getMobilePhone());
        values.put(COLUMN_CHIPNUMBER, petLogDog.getChipNumber());
        values.put(COLUMN_PETLOGID, petLogDog.getPetLogID());
        values.put(COLUMN_LOST, petLogDog.getLostInt());
        values.put(COLUMN_PREMIUM, petLogDog.getPremiumInt());

        // updating row
        int i = db.update(PETLOG_TABLE_NAME, values,
                COLUMN_PETLOG_ID + " = ?",
                new String[]{String.valueOf(petLogDog.getId())});

        db.close();
        return i;
    }

    // Delete Pet Log Dog
    public void deletePetLogDog(PetLogDog petLogDog) {
        // get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // delete pet
        db.delete(PETLOG_TABLE_NAME,
                COLUMN_PETLOG_ID + " = ?",
                new String[]{String.valueOf(petLogDog.getId())});

        // Only the row whose id equals getId() is removed; an id with no row changes nothing and
        // raises no error.
        db.close();
    }

    // Delete All Pet Log Dogs
    public void deleteAllPetLogDogs() {
        // get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // delete pet
        db.delete(PETLOG_TABLE_NAME, null,null);

        // The null where clause above removes every row of the pet-log table.
        db.close();
    }


    //**************DOG TABLE**********************************************
    // Add Dog to Database
    public long addDog(Dog dog) {
        // Unlike addPetLogDog there is no duplicate check, so each call inserts a new row; the
        // result is the new row id or -1 if the insert failed.
        long id;
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, dog.getName());
        values.put(COLUMN_BIRTHDAY, dog.getBirthday());
        values.put(COLUMN_WEIGHT, dog.getWeight());
        values.put(COLUMN_BREED, dog.getBreed());
        values.put(COLUMN_PET_PASSPORT_NUMBER, dog.getPetPassportNumber());
        values.put(COLUMN_MICROCHIP_NUMBER, dog.getMicroChipNumber());
        values.put(COLUMN_VET, dog.getVet());
        values.put(COLUMN_EMERGENCY_VET, dog.getEmergencyVet());
        values.put(COLUMN_BREEDER, dog.getBreeder());
        values.put(COLUMN_GROOMER, dog.getGroomer());
        values.put(COLUMN_SITTER, dog.getSitter());
        values.put(COLUMN_WALKER, dog.getWalker());
        values.put(COLUMN_KENNELS, dog.getKennels());
        values.put(COLUMN_EXTRA_INFO, dog.getExtraInfo());

        // insert dog
        id = db.insert(DOGINFO_TABLE_NAME, null, values);
        db.close();
        // return the row ID of the inserted item
        return id;

    }

    // Get Dog details
    public Dog getDog(int id) {

        // get reference to readable DB
        SQLiteDatabase db = this.getReadableDatabase();

        // The id is bound as a string; null is returned when no row carries it.
        Cursor cursor = db.query(DOGINFO_TABLE_NAME, DOGINFO_COLUMNS, " id = ?",
                new String[]{String.valueOf(id)}, null, null, null, null);

        Dog dog = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            dog = new Dog();
            // Positions 0 to 14 follow DOGINFO_COLUMNS, name at 1 and extra_info at 14.
            dog.setId(Integer.parseInt(cursor.getString(0)));
            dog.setName(cursor.getString(1));
            dog.setBirthday(cursor.getString(2));
            dog.setWeight(cursor.getString(3));
            dog.setBreed(cursor.getString(4));
            dog.setPetPassportNumber(cursor.getString(5));
            dog.setMicroChipNumber(cursor.getString(6));
            dog.setVet(cursor.getString(7));
            dog.setEmergencyVet(cursor.getString(8));
            dog.setBreeder(cursor.getString(9));
            dog.setGroomer(cursor.getString(10));
            dog.setSitter(cursor.getString(11));
            dog.setWalker(cursor.getString(12));
            dog.setKennels(cursor.getString(13));
            dog.setExtraInfo(cursor.getString(14));
        }
        cursor.close();
        // return the Dog
        db.close();
        return dog;
    }

    // Get All Dogs
    public List<Dog> getAllDogs() {
        List<Dog> dogs = new ArrayList<Dog>();

        // build the query
        String query = "SELECT  * FROM " + DOGINFO_TABLE_NAME;

        // get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();
        // SELECT * returns the columns in table order, which is the order the positions below
        // assume.
        Cursor cursor = db.rawQuery(query, null);

        // go over each row, build Dog object and add it to list
        Dog dog;
        // An empty table gives an empty list because moveToFirst returns false.
        if (cursor.moveToFirst()) {
            do {
                dog = new Dog();
                dog.setId(Integer.parseInt(cursor.getString(0)));
                dog.setName(cursor.getString(1));
                dog.setBirthday(cursor.getString(2));
                dog.setWeight(cursor.getString(3));
                dog.setBreed(cursor.getString(4));
                dog.setPetPassportNumber(cursor.getString(5));
                dog.setMicroChipNumber(cursor.getString(6));
                dog.setVet(cursor.getString(7));
                dog.setEmergencyVet(cursor.getString(8));
                dog.setBreeder(cursor.getString(9));
                dog.setGroomer(cursor.getString(10));
                dog.setSitter(cursor.getString(11));
                dog.setWalker(cursor.getString(12));
                dog.setKennels(cursor.getString(13));
                dog.setExtraInfo(cursor.getString(14));
                dogs.add(dog);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return dogs;
    }

    // Update Dog
    public int updateDog(Dog dog) {
        // updated count
        int i;

        // get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // create ContentValues to add key "column"/value
        ContentValues values = new ContentValues();
        // All fourteen data columns are rewritten from the object, so null fields clear the stored
        // values; the count of changed rows is returned, 0 when no row has dog.getId().
        values.put(COLUMN_NAME, dog.getName());
        values.put(COLUMN_BIRTHDAY, dog.getBirthday());
        values.put(COLUMN_WEIGHT, dog.getWeight());
        values.put(COLUMN_BREED, dog.getBreed());
        values.put(COLUMN_PET_PASSPORT_NUMBER, dog.getPetPassportNumber());
        values.put(COLUMN_MICROCHIP_NUMBER, dog.getMicroChipNumber());
        values.put(COLUMN_VET, dog.getVet());
        values.put(COLUMN_EMERGENCY_VET, dog.getEmergencyVet());
        values.put(COLUMN_BREEDER, dog.getBreeder());
        values.put(COLUMN_GROOMER, dog.getGroomer());
        values.put(COLUMN_SITTER, dog.getSitter());
        values.put(COLUMN_WALKER, dog.getWalker());
        values.put(COLUMN_KENNELS, dog.getKennels());
        values.put(COLUMN_EXTRA_INFO, dog.getExtraInfo());

        // updating row
        i = db.update(DOGINFO_TABLE_NAME, values,
                COLUMN_DOGINFO_ID + " = ?",
                new String[]{String.valueOf(dog.getId())});

        db.close();
        return i;
    }

    // Delete Dog
    public void deleteDog(Dog dog) {

        // get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // delete pet
        db.delete(DOGINFO_TABLE_NAME,
                COLUMN_DOGINFO_ID + " = ?",
                new String[]{String.valueOf(dog.getId())});

        // Only the dog row is removed; reminders whose dog_id names this dog stay until
        // deleteRemindersForDog is called.
        db.close();
    }

    // Delete All Dogs
    public void deleteAllDogs() {
        // get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // delete pet
        db.delete(DOGINFO_TABLE_NAME, null,null);

        // The null where clause clears every dog row; reminders keep their dog_id values.
        db.close();
    }

    // ****************REMINDERS******************************************

    // Add Reminder to Database
    public long addReminder(Reminder reminder) {
        // The active and default flags are stored through getActiveInt and getDefaultInt; the
        // result is the new row id, or -1 when the insert fails.
        long id;
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_TITLE, reminder.getTitle());
        values.put(COLUMN_STATUS, reminder.getActiveInt());
        values.put(COLUMN_DOG_ID, reminder.getDogId());
        values.put(COLUMN_EVENT_ID, reminder.getEventId());
        values.put(COLUMN_REPEATRULE, reminder.getRepeatRule());
        values.put(COLUMN_DAY, reminder.getDay());
        values.put(COLUMN_MONTH, reminder.getMonth());
        values.put(COLUMN_STARTDATE, reminder.getStartDate());
        values.put(COLUMN_DESCRIPTION, reminder.getDescription());
        values.put(COLUMN_DEFAULT_REMINDER, reminder.getDefaultInt());

        // insert reminder
        id = db.insert(REMINDER_TABLE_NAME, null, values);
        db.close();

        // return the row ID of the inserted item
        return id;
    }

    // Add Multiple Reminders to Database
    public void addReminders(List<Reminder> reminders, String dogId) {
        // Each reminder in the caller's list has its dog id overwritten before insertion, so the
        // list is changed as a side effect; every insert opens and closes the database on its own,
        // with no shared transaction, so a failure partway leaves earlier rows in place.
        for (Reminder reminder : reminders) {
            reminder.setDogId(dogId);
            addReminder(reminder);
        }
    }


    // Get Reminders of one Dog
    public List<Reminder> getRemindersForDog(int dogId) {
        // An empty list is returned when the dog has no reminders.
        List<Reminder> reminders = new ArrayList<Reminder>();

        // get reference to readable DB
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(REMINDER_TABLE_NAME, // a. table
                REMINDER_COLUMNS, // b. column names
                COLUMN_DOG_ID + " = ?", // c. selections
                new String[]{String.valueOf(dogId)}, // d. selections args
                null, // e. group by
                null, // f. having
                null, // g. order by
                null); // h. limit

        // go over each row, build Reminder object and add it to list
        Reminder reminder;
        if (cursor.moveToFirst()) {
            do {
                reminder = new Reminder();
                // Positions follow REMINDER_COLUMNS, not table order: status at 2, event_id at 4,
                // repeatrule at 5, default_reminder at 10.
                reminder.setId(Integer.parseInt(cursor.getString(0)));
                reminder.setTitle(cursor.getString(1));
                reminder.setActiveInt(cursor.getInt(2));
                reminder.setDogId(cursor.getString(3));
                reminder.setEventId(cursor.getString(4));
                reminder.setRepeatRule(cursor.getString(5));
                reminder.setDay(cursor.getInt(6));
                reminder.setMonth(cursor.getInt(7));
                reminder.setStartDate(cursor.getString(8));
                reminder.setDescription(cursor.getString(9));
                reminder.setDefaultInt(cursor.getInt(10));
                reminders.add(reminder);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return reminders;
    }



    // Edit Reminder
    public int editReminder(Reminder reminder) {

            // get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // create ContentValues to add key "column"/value
        ContentValues values = new ContentValues();
        // Every column except id is rewritten, including dog_id, so moving a reminder to another
        // dog is done by changing its dog id before this call.
        values.put(COLUMN_TITLE, reminder.getTitle());
        values.put(COLUMN_STATUS, reminder.getActiveInt());
        values.put(COLUMN_DOG_ID, reminder.getDogId());
        values.put(COLUMN_EVENT_ID, reminder.getEventId());
        values.put(COLUMN_REPEATRULE, reminder.getRepeatRule());
        values.put(COLUMN_DAY, reminder.getDay());
        values.put(COLUMN_MONTH, reminder.getMonth());
        values.put(COLUMN_STARTDATE, reminder.getStartDate());
        values.put(COLUMN_DESCRIPTION, reminder.getDescription());
        values.put(COLUMN_DEFAULT_REMINDER, reminder.getDefaultInt());

        // updating row
        int i =  db.update(REMINDER_TABLE_NAME, values,
            COLUMN_REMINDER_ID + " = ?",
            new String[]{String.valueOf(reminder.getId())});
            db.close();
            // The number of updated rows is returned, 0 when no reminder has reminder.getId().
            return i;
    }

    // Delete Reminder
    public void deleteReminder(Reminder reminder) {

            // get reference to writable DB
            SQLiteDatabase db = this.getWritableDatabase();

            // Matches on getId() only; other fields of the passed reminder are ignored.
            db.delete(REMINDER_TABLE_NAME,
                    COLUMN_REMINDER_ID + " = ?",
                    new String[]{String.valueOf(reminder.getId())});

            db.close();
    }

    // Delete Reminders of Dog
    public void deleteRemindersForDog(int dogId) {

        // get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // Removes every reminder whose dog_id text equals this number, so dogId 7 removes all rows
        // holding "7".
        db.delete(REMINDER_TABLE_NAME, COLUMN_DOG_ID + " = ?", new String[]{String.valueOf(dogId)});

        db.close();
    }

    // Delete All Reminders
    public void deleteAllReminders() {
        // get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // delete reminders
        db.delete(REMINDER_TABLE_NAME, null,null);

        // The null where clause used above empties the reminders table without touching dogs or
        // pet-log dogs.
        db.close();
    }

}
